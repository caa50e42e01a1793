/*
 * Shows a bottom sheet of share targets in two grids and reports the chosen platform and action to
 * a ClickShareListener after the dialog has closed. Tapping a grid item stores the platformType
 * and actionType strings for its type and then dismisses. The dismiss listener passes those two
 * fields on, so closing via cancel without a tap reports both as null. ShareItem supplies the item
 * lists, each pairing a type constant with an icon and a label resource.
 */
package com.soldalin.molitt.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.molitt.R;
import com.soldalin.molitt.ui.listgroup.CommonAdapter;
import com.soldalin.molitt.ui.listgroup.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseBottomDialog {


    /**
     * May be null; the dismiss listener checks before calling it.
     */
    private ClickShareListener listener;

    /**
     * Both start as null and are written only by item taps. They keep the last tapped choice until
     * the dismiss listener reads them.
     */
    private String platformType = null;
    private String actionType = null;

    public interface ClickShareListener {
        void onClickShare(String platformType, String actionType);
    }

    public ShareDialog(Context context, ClickShareListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Besides building the content, this registers the dismiss listener, replacing any dismiss
     * listener set earlier on this dialog.
     */
    @Override
    public View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismiss();
        });

        List<ShareItem> shareItems = ShareItem.initList();
        List<ShareItem> actionItems = ShareItem.initActions(true);

        // Both grids use the same column count so their cells line up. With five share items and
        // one action item, each grid gets five columns and the single action sits under the first
        // share item.
        int maxSize = Math.max(shareItems.size(), actionItems.size());

        initRecyclerView(view.findViewById(R.id.rlView), shareItems, maxSize);
        initRecyclerView(view.findViewById(R.id.rlView2), actionItems, maxSize);

        /**
         * 有些需要跳转其他地方，比如系统，所以弹框关闭后去执行操作
         */
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onClickShare(platformType, actionType);
            }
        });
        return view;
    }

    /**
     * Lays the list out in maxSize columns, so a list no longer than maxSize fits in one row.
     * Over-scroll effects are turned off.
     */
    private void initRecyclerView(RecyclerView rlView, List<ShareItem> list, int maxSize) {
        rlView.setLayoutManager(new GridLayoutManager(mContext, maxSize));
        rlView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rlView.setAdapter(new CommonAdapter<ShareItem>(mContext, R.layout.item_share, list) {
            @Override
            protected void convert(ViewHolder holder, ShareItem item, int position) {
                TextView tvItem = (TextView) holder.getView(R.id.tvItem);
                // Places the icon above the label; a zero means no drawable on that side.
                tvItem.setCompoundDrawablesWithIntrinsicBounds(0, item.imgRes, 0, 0);
                tvItem.setText(item.strRes);
                holder.itemView.setOnClickListener(v -> {
                    // Maps each type to a fixed platform/action string pair for the listener. A
                    // type without a case leaves the fields at their previous values.
                    switch (item.type) {
                        case ShareItem.TYPE_WX_SESSION:
                            // 好友
                            platformType = "wei_xin";
                            actionType = "share_wx_friend";
                            break;
                        case ShareItem.TYPE_WX_TIMELINE:
                            // 朋友圈
                            platformType = "wei_xin";
                            actionType = "share_wx_timeline";
                            break;
                        case ShareItem.TYPE_WX_FAVORITE:
                            // 收藏
                            platformType = "wei_xin";
                            actionType = "share_wx_favorite";
                            break;
                        case ShareItem.TYPE_QQ:
                            // qq
                            platformType = "qq";
                            actionType = "share_qq_friend";
                            break;
                        case ShareItem.TYPE_SINA:
                            // 新浪
                            platformType = "wei_bo";
                            actionType = "share_wb";

                            break;
                        case ShareItem.TYPE_QZONE:
                            // qq空间
                            platformType = "qq";
                            actionType = "share_qq_zone";
                            break;
                        case ShareItem.TYPE_MORE:
                            // 更多
                            platformType = "hw_system";
                            actionType = "share_system";
                            break;
                    }
                    // Dismissing here triggers the dismiss listener, which reports the values just
                    // set.
                    dismiss();
                });
            }
        });
    }


    /**
     * Builds and immediately shows the dialog, returning it so the caller can keep a handle.
     */
    public static ShareDialog show(Context context, ClickShareListener listener) {
        ShareDialog dialog = new ShareDialog(context, listener);
        dialog.show();
        return dialog;
    }

    /**
     * One grid cell: its type selects the reported strings, and imgRes and strRes are the drawable
     * and label shown.
     */
    private static class ShareItem {
        private static final int TYPE_WX_SESSION = 1;
        private static final int TYPE_WX_TIMELINE = 2;
        private static final int TYPE_WX_FAVORITE = 3;

        private static final int TYPE_QQ = 4;
        private static final int TYPE_SINA = 5;
        private static final int TYPE_QZONE = 6;

        private static final int TYPE_LINE = 7;
        private static final int TYPE_REFRESH = 8;
        private static final int TYPE_MORE = 9;


        private int type;
        private int imgRes;
        private int strRes;

        public ShareItem(int type, int img, int strRes) {
            this.type = type;
            this.imgRes = img;
            this.strRes = strRes;
        }


        /**
         * Gives the top grid's fixed order; its five entries set the column count.
         */
        public static List<ShareItem> initList() {
            List<ShareItem> list = new ArrayList<>();
            list.add(new ShareItem(TYPE_WX_SESSION, R.drawable.ic_share_session, R.string.dialog_share_wx_session));
            list.add(new ShareItem(TYPE_WX_TIMELINE, R.drawable.ic_share_timeline, R.string.dialog_share_wx_timeline));
            list.add(new ShareItem(TYPE_QQ, R.drawable.ic_share_qq, R.string.dialog_share_qq));
            list.add(new ShareItem(TYPE_SINA, R.drawable.ic_share_sina, R.string.dialog_share_sina));
            list.add(new ShareItem(TYPE_QZONE, R.drawable.ic_share_qzone, R.string.dialog_share_zone));
            return list;
        }

        /**
         * Returns the favorite entry only when hasFavorites is true, and an empty list otherwise.
         * getContentView always passes true.
         */
        public static List<ShareItem> initActions(boolean hasFavorites) {
            List<ShareItem> list = new ArrayList<>();

            if (hasFavorites) {
                list.add(new ShareItem(TYPE_WX_FAVORITE, R.drawable.ic_share_favorite, R.string.dialog_share_wx_favorite));
            }
            return list;
        }
    }

}
