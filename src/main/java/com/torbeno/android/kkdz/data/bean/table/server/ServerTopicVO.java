/*
 * Carries a topic and its comment list as one server reply, joining the two only when the topic is
 * read.
 */
package com.torbeno.android.kkdz.data.bean.table.server;

import com.torbeno.android.kkdz.data.bean.table.Comment;
import com.torbeno.android.kkdz.data.bean.table.Topic;

import java.util.List;

public class ServerTopicVO {
	
	private Topic topic;
	private List<Comment> commentList;
	
	/**
	 * 返回帖子前把评论列表挂到帖子的神评论列表上
	 */
	public Topic getTopic() {
		if(topic==null)
			return null;
		else{
			
			// Done on every read, so a list set after setTopic still reaches the topic, including
			// a null list.
			topic.setGodCommontList(commentList);
			return topic;
		}
	}
	public void setTopic(Topic topic) {
		this.topic = topic;
	}
	public List<Comment> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<Comment> commentList) {
		this.commentList = commentList;
	}
	
	
}
