/*
 * Shows a popup with a grid of share targets and a cancel button. initViews builds the item list
 * and a ShareAdapter, which binds each ShareItem's icon and label and reports row taps to a
 * ShareListener. The popup reports every dismissal to the same listener through onDismiss2. The
 * listener is set after construction with setListener, which passes it to both the popup and the
 * adapter, so taps before that call do nothing.
 */
package com.norvatia.gamemarket.view.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvatia.gamemarket.R;
import com.norvatia.gamemarket.view.adapter.base.CommonRecyclerViewAdapter;
import com.norvatia.gamemarket.view.adapter.base.RecyclerViewViewHolder;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow {

    private Context context;
    private TextView cancelView;
    private ShareAdapter adapter;
    private ShareListener listener;
    private RecyclerView recyclerView;

    public SharePopupWindow(final Context context) {
        super(context);
        this.context = context;
        this.setOutsideTouchable(true);
        this.initViews();
    }

    /**
     * Must reach the adapter too, because initViews handed the adapter the listener field while it
     * was still unset.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
        this.adapter.setListener(listener);
    }

    private void initViews() {
        // The inflated view becomes the popup's content at the end of this method.
        View view = LayoutInflater.from(context).inflate(R.layout.view_share, null);
        recyclerView = view.findViewById(R.id.share_recycler_view);
        List<ShareItem> list = new ArrayList<>();
        ShareItem wechat = new ShareItem(R.drawable.umeng_socialize_wechat, "微信", SHARE_MEDIA.WEIXIN);
        ShareItem wechatCircle = new ShareItem(R.drawable.umeng_socialize_wxcircle, "微信朋友圈", SHARE_MEDIA.WEIXIN);
        ShareItem wechatFav = new ShareItem(R.drawable.umeng_socialize_fav, "微信收藏", SHARE_MEDIA.WEIXIN);
        ShareItem sina = new ShareItem(R.drawable.umeng_socialize_sina, "新浪", SHARE_MEDIA.WEIXIN);
        ShareItem qq = new ShareItem(R.drawable.umeng_socialize_qq, "QQ", SHARE_MEDIA.WEIXIN);
        ShareItem qqSpace = new ShareItem(R.drawable.umeng_socialize_qzone, "QQ空间", SHARE_MEDIA.WEIXIN);
        list.add(wechat);
        list.add(wechatCircle);
        list.add(wechatFav);
        list.add(sina);
        list.add(qq);
        list.add(qqSpace);
        adapter = new ShareAdapter(context, R.layout.item_share, list);
        // Four columns, so the six items lay out as a row of four and a row of two.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setAdapter(adapter);
        this.adapter.setListener(listener);

        cancelView = view.findViewById(R.id.tv_cancel);
        // Cancel only dismisses; the dismiss listener below then calls onDismiss2.
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Fires for every dismissal, from cancel or any other path, whenever a listener is set.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss2();
                }
            }
        });
    }

    public interface ShareListener {
        void onClick(ShareItem item);

        void onDismiss2();
    }

    /**
     * A non-static inner adapter with its own listener field, kept in step by the outer
     * setListener.
     */
    class ShareAdapter extends CommonRecyclerViewAdapter<ShareItem> {

        private ShareListener listener;

        public void setListener(ShareListener listener) {
            this.listener = listener;
        }

        public ShareAdapter(Context context, int layoutId, List<ShareItem> items) {
            super(context, layoutId, items);
        }

        /**
         * Binds the icon and label, and makes the whole row pass this exact item to onClick.
         */
        @Override
        public void bindItemView(RecyclerViewViewHolder holder, final ShareItem item) {
            holder.setImageResource2(R.id.share_icon, item.iconId);
            holder.setText2(R.id.share_tv, item.text);
            holder.setOnClickListener2(R.id.share_item_rl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
        }
    }
    /**
     * Value holder for one share target: its icon resource, label and share medium.
     */
    class ShareItem {
        private int iconId;
        private String text;
        private SHARE_MEDIA shareMedia;
        public ShareItem(int iconId, String text, SHARE_MEDIA shareMedia) {
            this.iconId = iconId;
            this.text = text;
            this.shareMedia = shareMedia;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        /**
         * Null text reads as an empty string through this getter, while bindItemView reads the
         * field directly.
         */
        public String getText() {
            return this.text==null?"":this.text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public SHARE_MEDIA getShareMedia() {
            return shareMedia;
        }

        public void setShareMedia(SHARE_MEDIA shareMedia) {
            this.shareMedia = shareMedia;
        }
    }
}
