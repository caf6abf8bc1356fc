/*
 * Carries one removed file item to EventBus subscribers; the deleting fragments post one per file
 * that is gone.
 */
package com.velvatra.files.explorer.boost.clean.ui.event2;

import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;

public class DeleteEvent {
    private WhatsAppBean bean;

    public WhatsAppBean getBean() {
        return bean;
    }

    public void setBean(WhatsAppBean bean) {
        this.bean = bean;
    }
}
