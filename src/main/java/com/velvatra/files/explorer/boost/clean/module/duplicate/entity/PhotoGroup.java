/*
 * Holds one set of similar photos with an id, timestamp and total size. The first photo in the
 * list is treated as the primary: getPrimaryImage marks it checked and not a duplicate candidate,
 * and getOtherPhotos returns a copy without it.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoGroup implements Serializable{
    private int groupId;
    private long timestamp;
    /**
     * Stored only through setTotalSize; removePhoto does not change it.
     */
    private long totalSize;
    private ArrayList<PhotoEntity> photos = new ArrayList<>();

    public void removePhoto(PhotoEntity imageInfo) {
        if (imageInfo != null) {
            if (photos != null) {
                // Removal happens only while the group holds more than two photos, so here it
                // never drops below two: with 3 one goes, with 2 nothing changes. The first photo
                // is then marked primary again, which matters when index 0 was removed.
                if (photos.size() > 2) {
                    photos.remove(imageInfo);
                    getPrimaryImage();
                }

            }
        }
    }
    public PhotoEntity getPrimaryImage() {
        // Throws IndexOutOfBoundsException on an empty list.
        PhotoEntity imageInfo = photos.get(0);
        imageInfo.checked = true;
        imageInfo.isDuplicateCandidate = false;
        return imageInfo;
    }
    public int getCount() {
        return photos.size();
    }
    public long getTimestamp() {
        return timestamp;
    }
    public int getGroupId() {
        return groupId;
    }
    public ArrayList<PhotoEntity> getPhotos() {
        return photos;
    }


    public ArrayList<PhotoEntity> getOtherPhotos() {
        // Copying first keeps the group's own list intact; an empty group throws on remove(0).
        ArrayList<PhotoEntity> otherimgs = new ArrayList<>(photos);
        otherimgs.remove(0);
        return otherimgs;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPhotos(ArrayList<PhotoEntity> photos) {
        this.photos = photos;
    }

    @Override
    public String toString() {
        return "ImageInfoGroup{" +
                "mImageInfoList=" + photos +
                '}';
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTag(String tag) {
    }
}
