/*
 * Builds a list of folder buckets from file entries, one per distinct bucketId. Messenger or log
 * paths, Weixin paths and Facebook paths get fixed resource labels, and other folders keep their
 * bucketDisplayName. Because equals compares only bucketId, the first entry seen for each id
 * decides that bucket's label. getDisplayName falls back to "Storage" when the label is null or
 * empty.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.dialog.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageBucket {
    public String bucketId;
    public String displayName;

    public static List<ImageBucket> buildBuckets(Context context, List<FileInfoBean> infoList) {
        List<ImageBucket> buckets = new ArrayList<>();
        for (FileInfoBean fileInfoBean : infoList) {
            ImageBucket imageBucket = new ImageBucket();
            imageBucket.bucketId = fileInfoBean.bucketId;
            String filePath = fileInfoBean.filePath;
            // The path checks run in this order, so a path matching more than one gets the first
            // label.
            if (FileUtils.isMessengerPath(filePath) || FileUtils.isLogPath(filePath)) {
                imageBucket.displayName = context.getResources().getString(R.string.files_messenger);
            } else if (FileUtils.isWeixinPath(filePath)) {
                imageBucket.displayName = context.getResources().getString(R.string.files_wechat);
            } else if (FileUtils.isFacebookPath(filePath)) {
                imageBucket.displayName = context.getResources().getString(R.string.files_facebook);
            } else {
                imageBucket.displayName = fileInfoBean.bucketDisplayName;
            }
            String album = fileInfoBean.album;
            // contains scans the list through equals on bucketId, so a later entry with an id
            // already present is discarded, label included.
            if (!buckets.contains(imageBucket)) {
                buckets.add(imageBucket);
            }
        }
        return buckets;
    }

    public static String getDisplayName(ImageBucket bucket) {
        if (!TextUtils.isEmpty(bucket.displayName)) {
            return bucket.displayName;
        }
        return "Storage";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImageBucket otherBucket = (ImageBucket) o;
        // The display name plays no part in equality.
        return bucketId.equals(otherBucket.bucketId);
    }
}
