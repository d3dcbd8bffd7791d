/*
 * Binds users to list rows through getView, which reuses row views with a Holder kept in each
 * view's tag. Each row shows the avatar, the VIP mark, the nickname and the signature of the user
 * at that position. A separate helper loads an image into a cropping view with Glide and opens it
 * full screen on tap.
 */
package com.torbeno.android.kkdz.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torbeno.android.kkdz.R;
import com.torbeno.android.kkdz.data.bean.table.User;
import com.torbeno.android.kkdz.system.constant.ImageCst;
import com.torbeno.android.kkdz.system.global.OuerDispatcher;
import com.torbeno.android.kkdz.ui.listener.GlideRequestListener;
import com.torbeno.android.kkdz.ui.view.CircleImageView;
import com.torbeno.android.kkdz.ui.view.TopCropImageView;

public class UserAdapter extends BaseListAdapter<User>
{
	public UserAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// With no recycled row, the layout is inflated and its children are looked up once and
		// stored in the tag; recycled rows read them back from the tag.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.layout_user, null);
			holder = new Holder();
			holder.avatraIv = (CircleImageView)convertView.findViewById(R.id.avatra_iv);
			holder.nickTv = (TextView)convertView.findViewById(R.id.nick_tv);
			holder.signTv = (TextView)convertView.findViewById(R.id.sign_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}

		User user = getList().get(position);
		holder.signTv.setText(user.getSign());
		holder.nickTv.setText(user.getNick());
		holder.avatraIv.setIsVip(user.isVip());
		mImageLoader.displayImage(user.getAvatar(), holder.avatraIv, mOptions);

		return convertView;
	}

	private void showImageView(TopCropImageView contentGifIv, final String image)
	{
		contentGifIv.setVisibility(View.VISIBLE);
		// The load is skipped when the view's tag, keyed by its id, already equals the image URL,
		// so binding the same picture again does not reload it.
		if (contentGifIv.getTag(contentGifIv.getId()) == null || !contentGifIv.getTag(contentGifIv.getId()).equals(image))
		{
			// Full image width less 56 scaled by ImageCst.DENSITY, passed to the request listener.
			int targetWidth = ImageCst.IMAGE_WIDTH_ALL - 56 * ImageCst.DENSITY;
			Glide.with(mContext).load(image).listener(new GlideRequestListener(contentGifIv, targetWidth, true)).crossFade()
			        .into(contentGifIv);
			contentGifIv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					OuerDispatcher.goPictureActivity((Activity)view.getContext(), image, -1);
				}
			});
		}
	}

	/**
	 * Holds a row's child views so that recycled rows skip findViewById.
	 */
	class Holder
	{
		private CircleImageView avatraIv;
		private TextView nickTv;
		private TextView signTv;
	}
}
