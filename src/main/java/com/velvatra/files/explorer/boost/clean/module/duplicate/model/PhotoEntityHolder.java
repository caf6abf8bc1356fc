package com.velvatra.files.explorer.boost.clean.module.duplicate.model;

import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;

/**
 * EventBus event from the group viewer: the photo whose selection the user toggled.
 */
public class PhotoEntityHolder {
    private final PhotoEntity entity;

    public PhotoEntityHolder(PhotoEntity entity) {
        this.entity = entity;
    }

    public PhotoEntity getEntity() {
        return entity;
    }
}
