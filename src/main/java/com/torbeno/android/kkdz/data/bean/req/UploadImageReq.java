/*
 * Multipart image-upload request: callers collect file paths, and prepare turns them into a
 * "belong" parameter plus one file part per existing, non-empty path, with each part's content
 * type looked up in CTMap from the path's extension. prepare returns true only if at least one
 * file part was attached.
 */
package com.torbeno.android.kkdz.data.bean.req;

import android.util.Log;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.torbeno.android.kkdz.commons.CTMap;
import com.torbeno.android.kkdz.data.enums.FileBelong;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class UploadImageReq extends BaseRequest {

    private static final String TAG = "uploadImage";
    private static final long serialVersionUID = 1L;

    private String file;
    private FileBelong belong = FileBelong.OTHER;
    /**
     * Paths in call order; setFile appends here, while setFileList swaps in the caller's own list
     * object, which later setFile calls then append to.
     */
    private List<String> fileList = new ArrayList<String>();

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
        this.fileList.add(file);
    }

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }

    /**
     * Takes everything from the last dot on, so "a/b.jpg" gives ".jpg"; with no dot, substring(-1,
     * ...) throws, the catch logs it and ".png" is returned. A dot only in a directory name yields
     * a string CTMap has no entry for unless one was added.
     */
    private String getExt(String file) {
        String ext = ".png";
        try {
            ext = file.substring(file.lastIndexOf("."), file.length());
        } catch (Exception e) {
            Log.e(TAG, ">>>>>> e" + e.getMessage());
        }
        Log.d(TAG, ">>>>> ext=" + ext);
        return ext;
    }

    public FileBelong getBelong() {
        return belong;
    }

    public void setBelong(FileBelong belong) {
        this.belong = belong;
    }

    @Override
    public boolean prepare() {
        boolean hasFileParams = false;
        add("belong", belong.toString());
        for (int i = 0; i < fileList.size(); i++) {
            String s = fileList.get(i);
            if (!StringUtil.isBlank(s)) {
                String path = s.replaceFirst("file://", "");
                File file = new File(path);
                Log.d(TAG, ">>>>>> file.name=" + file.getAbsolutePath());
                Log.d(TAG, ">>>>>> file.length=" + file.length());
                if (file.exists() && file.length() > 0) {
                    try {
                        String ext = getExt(s);
                        String ct = CTMap.getCT(ext);
                        // Part keys use the list index, so skipped entries leave gaps: for
                        // existing "a.png" and "b.jpg" around a blank entry, the parts are file[0]
                        // and file[2].
                        put("file[" + i + "]", file, ct);
                        if (!hasFileParams) {
                            hasFileParams = true;
                        }
                    } catch (FileNotFoundException e) {
                        Log.d("UploadImageReq", ">>>>>> e:" + e.getLocalizedMessage());
                    }
                }
            }
        }
        return hasFileParams;
    }
}
