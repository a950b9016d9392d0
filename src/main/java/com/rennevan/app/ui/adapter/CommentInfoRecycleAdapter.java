/*
 * Shows CommentInfo rows in a RecyclerView, each with avatar, username, optional position label,
 * relative time, content and a like icon with a count. onBindViewHolder fills a CommentViewHolder
 * from the item at that position and parses the numeric string fields with fallbacks. It colors
 * the username differently when the comment's user_id matches UserManager's current user, and it
 * puts a formatted hint naming the replied-to user before replies. Clicks on the like views and on
 * the user views go to the CommentListener with the position and item.
 */
package com.rennevan.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;
import com.rennevan.app.api.UserManager;
import com.rennevan.app.entity.CommentInfo;
import com.rennevan.app.ui.adapter.listener.CommentListener;
import com.rennevan.lib.util.DateUtil;

import java.util.List;

public class CommentInfoRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	/**
	 * May be null, in which case getItemCount returns zero.
	 */
	private List<CommentInfo> comments;
	private CommentListener listener;

	public CommentInfoRecycleAdapter(Context context,
			List<CommentInfo> comments, CommentListener listener) {
		this.context = context;
		this.comments = comments;
		this.listener = listener;
	}

	/**
	 * Only swaps the reference; no change notification is sent from here.
	 */
	public void setComments(List<CommentInfo> comments) {
		this.comments = comments;
	}

	static class CommentViewHolder extends RecyclerView.ViewHolder {
		private TextView usernameView;
		private SimpleDraweeView avatarView;
		private TextView gradeView;
		private TextView dateView;
		private TextView contentView;
		public ImageView likeIcon;
		public TextView  likeCountView;

		public CommentViewHolder(View view) {
			super(view);
			usernameView = (TextView) view.findViewById(R.id.tv_username);
			avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_image);
			gradeView = (TextView) view.findViewById(R.id.tv_grade);
			dateView = (TextView) view.findViewById(R.id.tv_date);
			usernameView = (TextView) view.findViewById(R.id.tv_username);
			contentView = (TextView) view.findViewById(R.id.tv_content);
			likeIcon = (ImageView)view.findViewById(R.id.iv_like);
			likeCountView = (TextView)view.findViewById(R.id.tv_likecount);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createHolder(parent, viewType);
	}

	/**
	 * viewType is not used, so every row gets the same lv_item_commentinfo layout.
	 */
	public CommentViewHolder createHolder(ViewGroup parent, int viewType) {
		return new CommentViewHolder(LayoutInflater.from(context).inflate(
				R.layout.lv_item_commentinfo, parent, false));
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		// The cast holds because onCreateViewHolder only ever creates a CommentViewHolder.
		CommentViewHolder viewHolder = (CommentViewHolder) holder;
		final CommentInfo item = comments.get(position);
		if (!TextUtils.isEmpty(item.getAvator())) {
			viewHolder.avatarView.setImageURI(Uri.parse(item.getAvator()));
		} else {
			viewHolder.avatarView.setImageURI(Uri.parse(""));
		}
		
		// A comment is a reply when to_user_id is non-empty and not "0". For example, to_user_id
		// "12" puts comment_reply_hint, formatted with to_username, before the content, while "0"
		// or an empty value shows the content alone.
		if (!TextUtils.isEmpty(item.getTo_user_id())
				&& !item.getTo_user_id().equals("0")) {
			viewHolder.contentView.setText(String.format(context.getString(R.string.comment_reply_hint), item.getTo_username())+item.getContent());
		} else {
			viewHolder.contentView.setText(item.getContent());
		}

		// create_time is parsed as a long; a null, empty or non-numeric value makes parseLong
		// throw, the catch leaves timestamp at 0, and any value of 0 or below blanks the date
		// instead of reaching formatTimeAgo.
		long timestamp = 0;
		try {
			timestamp = Long.parseLong(item.getCreate_time());
		} catch (Exception e) {
		}

		if (timestamp > 0) {
			viewHolder.dateView.setText(DateUtil.formatTimeAgo(timestamp));
		} else {
			viewHolder.dateView.setText("");
		}

		// GONE rather than INVISIBLE, so an empty position takes no space; the VISIBLE call is
		// needed because an earlier row may have hidden this recycled holder's label.
		if (!TextUtils.isEmpty(item.getPosition())) {
			viewHolder.gradeView.setText(item.getPosition());
			viewHolder.gradeView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.gradeView.setVisibility(View.GONE);
		}
		// Only the exact string "1" counts as liked; null or any other value shows the unselected
		// icon.
		if(item.getIs_like()!=null && item.getIs_like().equals("1")){
			viewHolder.likeIcon.setImageResource(R.drawable.icon_comment_like_selected);
		}else{
			viewHolder.likeIcon.setImageResource(R.drawable.icon_comment_like_unselected);
		}
		
		// A like_nums that is null or not an integer falls back to 0, so the count text reads "0"
		// rather than the raw value.
		int likeCount = 0;
		try{
			likeCount = Integer.parseInt(item.getLike_nums());
		}catch(Exception e){
		}
		viewHolder.likeCountView.setText(""+likeCount);
		
		viewHolder.usernameView.setText(item.getUsername());
		// The null checks keep equals from throwing when the comment has no user_id or no current
		// user exists; in those cases the com_title color is used.
		if(item.getUser_id() !=null && UserManager.getCurrentUser()!=null
				&& item.getUser_id().equals(UserManager.getCurrentUser().getId())){
			viewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.base_color7));
		}else{
			viewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.com_title));
		}
		// One listener instance is shared by the icon and the count, so a tap on either reports
		// the same position and item; listeners are reassigned on every bind, so they capture this
		// row's values rather than those of a recycled row.
		View.OnClickListener likeClick =  new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLikeClick(position, item);
				}
			}
		};
		
		viewHolder.likeIcon.setOnClickListener(likeClick);
		viewHolder.likeCountView.setOnClickListener(likeClick);
		// A plain click on the avatar, username or grade calls onUserClick.
		View.OnClickListener userClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onUserClick(position, item);
				}
			}
		};
		
		viewHolder.avatarView.setOnClickListener(userClick);
		viewHolder.usernameView.setOnClickListener(userClick);
		viewHolder.gradeView.setOnClickListener(userClick);
	}

	@Override
	public int getItemCount() {
		return comments == null ? 0 : comments.size();
	}
}
