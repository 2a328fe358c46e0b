/*
 * A share option held as an unchanging set of a label, an icon drawable and the ShareItemEnum kind
 * that tells the options apart.
 */
package il.co.calrivia.nbnomenclature_version_2_0.data;

import android.graphics.drawable.Drawable;

public class ShareItem {

    private String title;
    private Drawable image;
    private ShareItemEnum shareItemEnum;

    public ShareItem(String title, Drawable image, ShareItemEnum shareItemEnum) {
        this.title = title;
        this.image = image;
        this.shareItemEnum = shareItemEnum;
    }

    public ShareItem.ShareItemEnum getShareItemEnum() {
        return shareItemEnum;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getImage() {
        return image;
    }

    /**
     * Five share targets; the kind is fixed at construction, since there is no setter.
     */
    public enum ShareItemEnum {SMS, EMAIL, WHATSAPP, FACEBOOK, COPY}
}
