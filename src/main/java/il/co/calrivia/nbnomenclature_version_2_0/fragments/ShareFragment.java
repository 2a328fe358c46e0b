/*
 * Shows a two-column grid of share options (SMS, email, WhatsApp, Facebook and copy link), each
 * with a translated label and an icon, and passes a tap on to an OnShareListener set from outside.
 * initAdapters builds the items from the app's translations, binds them to a ShareAdapter and
 * hands each selection to the listener according to the item's ShareItemEnum. The fragment does no
 * sharing itself; it only reports which option was chosen. initAdapters uses rvShare, so it
 * depends on initViews having found the view first.
 */
package il.co.calrivia.nbnomenclature_version_2_0.fragments;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import il.co.calrivia.adapters.BaseRecyclerAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.R;
import il.co.calrivia.nbnomenclature_version_2_0.adapters.ShareAdapter;
import il.co.calrivia.nbnomenclature_version_2_0.data.ShareItem;
import il.co.calrivia.utils.Translations;

import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends NbnBaseFragment {


    /**
     * Api Keys
     */
    private static final String KEY_API_TITLE = "mobile_settings_share";
    /**
     * Each key is passed to Translations.getTranslation together with a string resource for the
     * matching item's label.
     */
    private static final String KEY_API_WHATSAPP_SHARE = "mobile_share_whatapp";
    private static final String KEY_API_EMAIL_SHARE = "mobile_share_email";
    private static final String KEY_API_SMS_SHARE = "mobile_share_sms";
    private static final String KEY_API_FACEBOOK_SHARE = "mobile_share_fecebook";
    private static final String KEY_API_COPY_LINK_SHARE = "mobile_share_copy_link";

    /**
     * Views
     */
    private RecyclerView rvShare;

    // Listeners
    private OnShareListener onShareListener;

    /**
     * Interface
     */

    public interface OnShareListener {
        /**
         * Gets one call per tapped item, chosen by that item's ShareItemEnum in the selection
         * handler in initAdapters.
         */
        void onSmsShare();

        void onEmailShare();

        void onWhatsappShare();

        void onFacebookShare();

        void onCopyShare();
    }

    @Override
    protected NbnBaseFragment.ActionBarModeEnum getActionBarModeEnum(Translations translations) {
        // The action bar title is looked up by key together with a string resource, in the same
        // way as the item labels.
        String title = translations.getTranslation(KEY_API_TITLE, R.string.fragment_share_title);
        return ActionBarModeEnum.REGULAR_ACTION_BAR.setTitle(title).setIsShowBackButton(true);
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_share;
    }

    @Override
    protected void initViews(View rootView) {

        // The layout fragment_share must contain a RecyclerView with this id, or the cast fails.
        rvShare = (RecyclerView) rootView.findViewById(R.id.rvShare);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initAdapters() {

        // The list is rebuilt from the current translations on each call, in the fixed order SMS,
        // email, WhatsApp, Facebook, copy link.
        List<ShareItem> shareItems = initShareItems(app().getAppManager().getTranslations());

        final ShareAdapter adapter = new ShareAdapter(app(), shareItems);

        // Two columns: every item takes one span unless the lookup below gives it both.
        GridLayoutManager layoutManager = new GridLayoutManager(app(), 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Only the last position spans both columns. With five items, positions 0 to 3
                // fill two rows of pairs and position 4 takes a full row by itself. The size is
                // read from the adapter on each call, so the item that is last at that moment is
                // the one that spans.
                if (adapter.getData().size() - 1 == position) {
                    return 2;
                }

                return 1;
            }
        });

        rvShare.setLayoutManager(layoutManager);
        rvShare.setAdapter(adapter);

        adapter.setOnItemSelectedListener(new BaseRecyclerAdapter.OnItemSelectedListener<ShareItem>() {
            @Override
            public void onItemSelected(ShareItem item, int position, View v) {

                // With no listener set, taps are silently ignored.
                if (onShareListener != null) {
                    switch (item.getShareItemEnum()) {
                        case WHATSAPP:
                            onShareListener.onWhatsappShare();
                            break;
                        case EMAIL:
                            onShareListener.onEmailShare();
                            break;
                        case SMS:
                            onShareListener.onSmsShare();
                            break;
                        case FACEBOOK:
                            onShareListener.onFacebookShare();
                            break;
                        // Covers COPY and any other enum value, so every tapped item triggers
                        // exactly one callback.
                        default:
                            onShareListener.onCopyShare();
                            break;
                    }
                }
            }
        });
    }

    /**
     * The order items are added here sets their grid positions, and the last one added is the one
     * that spans both columns.
     */
    private List<ShareItem> initShareItems(Translations translations) {
        List<ShareItem> shareItems = new ArrayList<>();

        ShareItem shareSmsItem = new ShareItem(
                translations.getTranslation(KEY_API_SMS_SHARE, R.string.fragment_share_sms),
                getResources().getDrawable(R.drawable.share_sms), ShareItem.ShareItemEnum.SMS);
        shareItems.add(shareSmsItem);

        ShareItem shareEmailItem = new ShareItem(
                translations.getTranslation(KEY_API_EMAIL_SHARE, R.string.fragment_share_email),
                getResources().getDrawable(R.drawable.share_email), ShareItem.ShareItemEnum.EMAIL);
        shareItems.add(shareEmailItem);

        ShareItem shareWhatsappItem = new ShareItem(
                translations.getTranslation(KEY_API_WHATSAPP_SHARE, R.string.fragment_share_whatsapp),
                getResources().getDrawable(R.drawable.share_whatsapp), ShareItem.ShareItemEnum.WHATSAPP);
        shareItems.add(shareWhatsappItem);

        ShareItem shareFacebookItem = new ShareItem(
                translations.getTranslation(KEY_API_FACEBOOK_SHARE, R.string.fragment_share_facebook),
                getResources().getDrawable(R.drawable.share_facebook), ShareItem.ShareItemEnum.FACEBOOK);
        shareItems.add(shareFacebookItem);

        ShareItem shareCopyItem = new ShareItem(
                translations.getTranslation(KEY_API_COPY_LINK_SHARE, R.string.fragment_share_copy_link),
                getResources().getDrawable(R.drawable.share_copy), ShareItem.ShareItemEnum.COPY);
        shareItems.add(shareCopyItem);

        return shareItems;
    }

    @Override
    protected void initTexts(Translations translations) {

    }

    /**
     * The field is read at tap time, not when the adapter is built, so the listener can be set or
     * replaced after the views exist.
     */
    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }
}
