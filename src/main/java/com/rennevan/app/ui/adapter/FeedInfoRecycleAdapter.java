/*
 * Binds feed posts into a RecyclerView, one row layout per post, choosing which text, image, video
 * marks and vote bar appear from the post's type string. Text fields are unescaped once and cached
 * back on the FeedInfo, so later binds of the same post reuse the result. Image height is scaled
 * from the post's image size against a width computed once from the screen. Taps on like, comment,
 * author, vote choices and, in list type 2, the favorite icon are forwarded to a FeedListener with
 * the position and post.
 */
package com.rennevan.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;
import com.rennevan.app.entity.FeedInfo;
import com.rennevan.app.ui.adapter.listener.FeedListener;
import com.rennevan.app.util.string.StringUnescapers;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.common.Common;
import com.rennevan.lib.util.DateUtil;

import java.util.List;

public class FeedInfoRecycleAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FeedInfo> feeds;
    private Context context;
    /**
     * Row image width in pixels; 0 until the first bind computes it.
     */
    private float imageWidth;
    /**
     * May be null; every tap handler checks it before calling.
     */
    private FeedListener listener;

    /**
     * Only the value 2 changes rendering: it shows the favorite icon and wires its tap handler.
     */
    private int listType;

    public FeedInfoRecycleAdapter(Context context ,List<FeedInfo> feeds,int listType,FeedListener listener) {
        this.context = context;
        this.feeds = feeds;
        this.listType = listType;
        this.listener = listener;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must request a refresh
     * for the change to show.
     */
    public void setFeeds(List<FeedInfo> feeds) {
        this.feeds = feeds;
    }

    /**
     * Every view type inflates the same row layout; viewType is not used.
     */
    public FeedViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.lv_item_feedinfo, parent,false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRaw, final int position) {
         FeedViewHolder holder = (FeedViewHolder) holderRaw;
        final FeedInfo feed = feeds.get(position);
        // Title and content start hidden on every bind, so a recycled row shows neither unless a
        // branch below sets it.
        holder.titleView.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.GONE);

        if(feed.getType() != null) {
            // Type "2" shows the unescaped title and description in their own views, each only
            // when non-empty.
            if (feed.getType().equals("2") ) {
                if (!TextUtils.isEmpty(feed.getTitle())) {
                    if (TextUtils.isEmpty(feed.getUnescape_title())) {
                        feed.setUnescape_title(StringUnescapers.unescape(feed.getTitle()));
                    }
                    holder.titleView.setText(feed.getUnescape_title());
                    holder.titleView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(feed.getDesc())) {
                    if (TextUtils.isEmpty(feed.getUnescape_desc())) {
                        feed.setUnescape_desc(StringUnescapers.unescape(feed.getDesc()));
                    }
                    holder.contentView.setText(feed.getUnescape_desc());
                    holder.contentView.setVisibility(View.VISIBLE);
                }
            } else  if (feed.getType().equals("4") ) {//视频
                if (!TextUtils.isEmpty(feed.getTitle())) {
                    if (TextUtils.isEmpty(feed.getUnescape_title())) {
                        feed.setUnescape_title(StringUnescapers.unescape(feed.getTitle()));
                    }
                    holder.contentView.setText(feed.getUnescape_title());
                    holder.contentView.setVisibility(View.VISIBLE);
                }
            } else if(!TextUtils.isEmpty(feed.getContent())){
                // For type "3" posts whose content starts with the marker prefix, the unescaped
                // text is shown with a color span covering as many characters as the raw prefix
                // has; any other post with content shows the raw content in the title view.
                if(feed.getType() != null && feed.getType().equals("3") &&  feed.getContent().startsWith("⎡我发现⎦")){//投票
                    if(TextUtils.isEmpty(feed.getUnescape_content())){
                        feed.setUnescape_content( StringUnescapers.unescape(feed.getContent()));
                    }
                    SpannableString ss ;

                    ss = new SpannableString(feed.getUnescape_content());
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_color6)), 0, "⎡我发现⎦".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.titleView.setText(ss);

                } else {
                    holder.titleView.setText(feed.getContent());
                }
                holder.titleView.setVisibility(View.VISIBLE);
            }
        }

        // Bottom padding is reset to 0 here and raised to 8dp below only when an image follows, so
        // a recycled row keeps no stale gap.
        if( holder.titleView.getVisibility() == View.VISIBLE){
            holder.titleView.setPadding(holder.titleView.getPaddingLeft(),  holder.titleView.getPaddingTop(), holder.titleView.getPaddingRight(),0);
        }

        String imgUrl ="";
        float imgW = 0 , imgH = 0;
        // The image comes from pic_info first and falls back to the first entry of files; sizes
        // that fail to parse stay 0.
        if(feed.getPic_info() != null &&  !TextUtils.isEmpty(feed.getPic_info().getImg_url())){
            imgUrl =  feed.getPic_info().getImg_url();
            try {
                imgW = Float.parseFloat( feed.getPic_info().getImg_width());
                imgH = Float.parseFloat( feed.getPic_info().getImg_height());
            } catch (Exception e) {

            }
        }
        if(TextUtils.isEmpty(imgUrl) && feed.getFiles() != null && feed.getFiles().size() > 0){
            imgUrl = feed.getFiles().get(0).getImg_url();
            try {
                imgW = Float.parseFloat(feed.getFiles().get(0).getImg_width());
                imgH = Float.parseFloat(feed.getFiles().get(0).getImg_height());
            } catch (Exception e) {

            }
        }

        // Computed on the first bind and kept: the screen width minus 8dp of margin on each side.
        if(imageWidth == 0){
            imageWidth = AppCore.getScreen().getWidthPixels() - Common.dpToPx(8) * 2;
        }
        if(TextUtils.isEmpty(imgUrl)){
            holder.imageView.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.imageView.setImageURI(imgUrl);

            // Wide images keep their aspect ratio: with imageWidth 1000 and an 800×400 image the
            // container is 400*1000/800 = 500 px tall. Tall, square or unsized images get a square
            // container of imageWidth.
            if(imgW > imgH && imgH > 0){
                holder.imageContainer.getLayoutParams().height = (int)(imgH* imageWidth/ imgW  );
            } else {
                holder.imageContainer.getLayoutParams().height = (int) imageWidth;
            }
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.VISIBLE);

            if(holder.titleView.getVisibility() == View.VISIBLE){
                holder.titleView.setPadding(holder.titleView.getPaddingLeft(),  holder.titleView.getPaddingTop(), holder.titleView.getPaddingRight(), Common.dpToPx(8));
            }

            // The video marks are updated only when an image is shown; type "4" shows them and
            // other types hide them.
            if(feed.getType() != null && feed.getType().equals("4")){
                holder.liveIcon.setVisibility(View.VISIBLE);
                holder.videoStatusIcon.setVisibility(View.VISIBLE);
            } else  {
                holder.liveIcon.setVisibility(View.GONE);
                holder.videoStatusIcon.setVisibility(View.GONE);
            }
        }


        if(feed.getType() != null && feed.getType().equals("3") ){//投票
            // Unparsable counts fall back to 0; if yes_nums fails to parse, no_nums is never read
            // and also stays 0.
            int yesNums = 0, noNums = 0;
            try {
                yesNums = Integer.parseInt(feed.getYes_nums());
                noNums = Integer.parseInt(feed.getNo_nums());
            } catch (Exception e) {
            }
            // When either side is 0, both get one extra unit so the bar is never fully empty or
            // full: yes 3, no 0 gives max 5 and progress 4, and 0 and 0 gives a half bar.
            // Otherwise the bar shows the plain yes share.
            if(yesNums ==0 || noNums == 0){
                holder.topicProgress.setMax(yesNums + noNums + 2);
                holder.topicProgress.setProgress(yesNums + 1);
            } else {
                holder.topicProgress.setMax(yesNums + noNums);
                holder.topicProgress.setProgress( yesNums);
            }

            // option_log "1" marks the yes choice and "2" the no choice; any other value marks
            // neither.
            holder.topicYesIcon.setVisibility(View.GONE);
            holder.topicNoIcon.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(feed.getOption_log())){
                if(feed.getOption_log().equals("1")){
                    holder.topicYesIcon.setVisibility(View.VISIBLE);
                }else if(feed.getOption_log().equals("2")){
                    holder.topicNoIcon.setVisibility(View.VISIBLE);
                }
            }
            // Each count label sits 12dp from its edge, or 28dp when its choice icon is shown
            // beside it.
            if(holder.topicNoIcon.getVisibility() == View.GONE){
                ((RelativeLayout.LayoutParams)holder.topicNoCount.getLayoutParams()).setMargins(0,0, Common.dpToPx(12),0);
            } else {
                ((RelativeLayout.LayoutParams)holder.topicNoCount.getLayoutParams()).setMargins(0,0, Common.dpToPx(28),0);
            }
            if(holder.topicYesIcon.getVisibility() == View.GONE){
                ((RelativeLayout.LayoutParams)holder.topicYesCount.getLayoutParams()).setMargins(Common.dpToPx(12),0, 0,0);
            } else {
                ((RelativeLayout.LayoutParams)holder.topicYesCount.getLayoutParams()).setMargins(Common.dpToPx(28),0, 0,0);
            }

            holder.topicYesCount.setText( String.format(context.getString(R.string.topic_yes),yesNums) );
            holder.topicNoCount.setText( String.format(context.getString(R.string.topic_no),noNums) );

            // Vote taps call onFeedPraise with true for yes and false for no.
            holder.topicYesCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedPraise(position,feed,true);
                    }
                }
            });
            holder.topicNoCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedPraise(position,feed,false);
                    }
                }
            });
            holder.topicLayout.setVisibility(View.VISIBLE);
        } else {
            holder.topicLayout.setVisibility(View.GONE);
        }


        holder.usernameView.setText("by " + feed.getUsername());
        // An unparsable create_time leaves 0, which shows a blank date rather than a relative
        // time.
        long createTimes = 0;
        try {
            createTimes = Long.parseLong(feed.getCreate_time());
        } catch (Exception e) {

        }
        if(createTimes > 0){
            holder.dateView.setText(DateUtil.formatTimeAgo(createTimes));
        } else {
            holder.dateView.setText("");
        }
        // Only "1" shows the liked icon; a missing or non-numeric like_nums shows as 0.
        if (feed.getIs_like() != null && feed.getIs_like().equals("1")) {
            holder.likeIcon.setImageResource(R.drawable.icon_like);
        } else {
            holder.likeIcon.setImageResource(R.drawable.icon_unlike);
        }
        int likeCounts = 0;
        try {
            likeCounts = Integer.parseInt(feed.getLike_nums());
        } catch (Exception e) {

        }
        holder.likeCountView.setText("" + likeCounts);

        // comment_nums is shown as given, without parsing.
        holder.commentCountView.setText(feed.getComment_nums());

        // Click listeners are rebuilt on each bind to capture this bind's position and post.
        View.OnClickListener authorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    listener.onAuthorClick(position,feed);
                }
            }
        };
        View.OnClickListener likeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLikeClick(position,feed);
                }
            }
        };
        View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(position,feed);
                }
            }
        };

        holder.likeIcon.setOnClickListener(likeClickListener);
        holder.likeCountView.setOnClickListener(likeClickListener);
        holder.commentIcon.setOnClickListener(commentClickListener);
        holder.commentCountView.setOnClickListener(commentClickListener);
        // Both the username and the date open the author.
        holder.usernameView.setOnClickListener(authorClickListener);
        holder.dateView.setOnClickListener(authorClickListener);
        if(listType == 2   ){
            holder.collectionIcon.setVisibility(View.VISIBLE);
            // The icon's tag holds "2" when the post is favored and "1" when it is not, matching
            // the image set beside it.
            if (feed.getIs_favor() != null && feed.getIs_favor().equals("1")) {
                holder.collectionIcon.setImageResource(R.drawable.icon_collection_selected);
                holder.collectionIcon.setTag("2");
            } else {
                holder.collectionIcon.setImageResource(R.drawable.icon_collection_unselected);
                holder.collectionIcon.setTag("1");
            }
            holder.collectionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFavorClick(position,feed);
                    }
                }
            });
        } else {
            holder.collectionIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return feeds == null?0:feeds.size();
    }


    /**
     * Looks up every view of the row once, at creation, so each bind only sets values.
     */
    static class FeedViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public LinearLayout container;
        public View imageContainer;
        public SimpleDraweeView imageView;
        public TextView contentView;
        public TextView usernameView;
        public TextView dateView;
        public ImageView commentIcon;
        public TextView commentCountView;
        public ImageView likeIcon;
        public TextView likeCountView;
        public ImageView collectionIcon;
        public ImageView liveIcon;
        public ImageView videoStatusIcon;

        public View topicLayout;
        public ProgressBar topicProgress;
        public ImageView topicYesIcon;
        public TextView topicYesCount;
        public TextView topicNoCount;
        public ImageView topicNoIcon;

        public FeedViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            imageContainer = itemView.findViewById(R.id.vg_image_container);
            liveIcon = (ImageView) itemView.findViewById(R.id.iv_live);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
            videoStatusIcon = (ImageView) itemView.findViewById(R.id.iv_video_stauts);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);

            topicLayout = itemView.findViewById(R.id.rl_topic);
            topicProgress = (ProgressBar) itemView.findViewById(R.id.pb_topic);
            topicYesIcon = (ImageView) itemView.findViewById(R.id.iv_topicyes);
            topicYesCount = (TextView) itemView.findViewById(R.id.tv_topicyes_count);
            topicNoCount = (TextView) itemView.findViewById(R.id.tv_topicno_count);
            topicNoIcon = (ImageView) itemView.findViewById(R.id.iv_topicno);

            usernameView = (TextView) itemView.findViewById(R.id.tv_username);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_likecount);
            commentCountView = (TextView) itemView.findViewById(R.id.tv_commentcount);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
            commentIcon = (ImageView) itemView.findViewById(R.id.iv_comment);
            collectionIcon = (ImageView) itemView.findViewById(R.id.iv_collection);
        }
    }
}
