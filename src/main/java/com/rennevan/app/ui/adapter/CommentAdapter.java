/*
 * Renders a list of comments, each with avatar, name, an optional position label, relative time,
 * text and a like count, and forwards taps to a CommentListener given at construction. Each row's
 * views are found once and kept in a holder on the row's tag. Every bind then rewrites all fields,
 * so a recycled row shows nothing from its previous comment. Taps on the like icon or count go to
 * onLikeClick, and taps on avatar, name or label go to onReplyClick, each with the row position
 * and comment.
 */
package com.rennevan.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.CommentInfo;
import com.rennevan.lib.util.DateUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Callbacks raised by row taps; onLikeClick also receives the tapped view, whose tag holds the
     * row's holder.
     */
    public interface CommentListener{
        void onReplyClick(int position,CommentInfo info);
        void onLikeClick(int position,CommentInfo info,View view);
    }

    private List<CommentInfo> comments;
    private Context context;
    private CommentListener listener;

    public CommentAdapter(Context context, List<CommentInfo> comments,CommentListener listener) {
        this.comments = comments;
        this.context = context;
        this.listener = listener;
    }

    public void setComments(List<CommentInfo> comments) {
        this.comments = comments;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null?0:comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CommentViewHolder holder ;
        final CommentInfo comment = comments.get(position);
        if(view == null){
            holder = new CommentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.lv_item_commentinfo, viewGroup,false);
            holder.usernameView = (TextView) view.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_image);
            holder.gradeView = (TextView) view.findViewById(R.id.tv_grade);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.usernameView = (TextView) view.findViewById(R.id.tv_username);
            holder.contentView = (TextView) view.findViewById(R.id.tv_content);
            holder.likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            holder.likeCountView = (TextView) view.findViewById(R.id.tv_likecount);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }

        // An empty avatar still gets an empty URI, so a recycled row drops the previous comment's
        // picture.
        if(!TextUtils.isEmpty(comment.getAvator())){
            holder.avatarView.setImageURI(Uri.parse(comment.getAvator()));
        } else {
            holder.avatarView.setImageURI(Uri.parse(""));
        }
        // A target user id that is neither empty nor "0" marks a reply: the reply hint, formatted
        // with the target's username, is prefixed to the content.
        if(!TextUtils.isEmpty(comment.getTo_user_id()) && !comment.getTo_user_id().equals("0")){
            holder.contentView.setText(String.format(context.getString(R.string.comment_reply_hint),comment.getTo_username()) + comment.getContent());
        }else{
            holder.contentView.setText(comment.getContent());
        }
        // An unparsable create_time leaves 0, and 0 or less shows a blank date instead of a
        // relative time.
        long createTimes = 0;
        try {
            createTimes = Long.parseLong(comment.getCreate_time());
        } catch (Exception e) {

        }
        if(createTimes > 0){
            holder.dateView.setText(DateUtil.formatTimeAgo(createTimes));
        } else {
            holder.dateView.setText("");
        }
        if(!TextUtils.isEmpty(comment.getPosition())){
            holder.gradeView.setText(comment.getPosition());
            holder.gradeView.setVisibility(View.VISIBLE);
        }else{

            holder.gradeView.setVisibility(View.GONE);
        }
        // Only the exact value "1" counts as liked; null or any other value shows the unliked
        // icon.
        if (comment.getIs_like() != null && comment.getIs_like().equals("1")) {
            holder.likeIcon.setImageResource(R.drawable.icon_like);
        } else {
            holder.likeIcon.setImageResource(R.drawable.icon_unlike);
        }
        // A missing or non-numeric like_nums is shown as 0.
        int likeCounts = 0;
        try {
            likeCounts = Integer.parseInt(comment.getLike_nums());
        } catch (Exception e) {

        }
        holder.likeCountView.setText("" + likeCounts);
        holder.usernameView.setText(comment.getUsername());

        // The signed-in user's own comments get a distinct name color; both ids must be non-null
        // and a current user must be present, otherwise the default color is applied.
        if(comment.getUser_id() != null && UserManager.getCurrentUser() != null && comment.getUser_id().equals(UserManager.getCurrentUser().getId())){
            holder.usernameView.setTextColor(context.getResources().getColor(R.color.base_color7));
        } else{
            holder.usernameView.setTextColor(context.getResources().getColor(R.color.com_title));
        }

        // Listeners are rebuilt on every bind because they capture this bind's position and
        // comment; keeping the ones from a recycled row would report the wrong item.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLikeClick(position, comment, v);
                }
            }
        };
        holder.likeIcon.setTag(holder);
        holder.likeIcon.setOnClickListener(clickListener);
        holder.likeCountView.setTag(holder);
        holder.likeCountView.setOnClickListener(clickListener);


        View.OnClickListener clickReplyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClick(position, comment);
                }
            }
        };
        holder.avatarView.setOnClickListener(clickReplyListener);
        holder.usernameView.setOnClickListener(clickReplyListener);
        holder.gradeView.setOnClickListener(clickReplyListener);
        return view;
    }

    /**
     * Holder for one row; likeIcon and likeCountView are public, so code outside the adapter can
     * change a row's like display after reading the holder from a tapped view's tag.
     */
    public class CommentViewHolder  {
        private SimpleDraweeView avatarView;
        private TextView usernameView;
        private TextView gradeView;
        private TextView dateView;
        private TextView contentView;
        public ImageView likeIcon;
        public TextView likeCountView;

    }
}
