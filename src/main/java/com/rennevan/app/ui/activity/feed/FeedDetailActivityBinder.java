/*
 * Binds the feed-detail screen for a target activity. Each view is looked up in a source object
 * through a Finder and assigned to the target's matching field. Thirteen views get a debouncing
 * click listener, and every one of those listeners forwards to the target's single onClick. Views
 * such as the share and back buttons are kept only for their listener. Others, like the like and
 * collection buttons, also fill a target field. The constructor must run before unbind, and unbind
 * must run at most once. Between the two, the target, this binder and the clickable views
 * reference each other through the listeners.
 */
package com.rennevan.app.ui.activity.feed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;

/**
 * The type parameter lets a subclass of the activity reuse this binder, since every field it
 * touches is reached through T.
 */
public class FeedDetailActivityBinder<T extends FeedDetailActivity> implements Unbinder {
  /**
   * The only link back to the activity; unbind reads it first and nulls it last.
   */
  protected T target;

  /**
   * Each of these holds a view that received a click listener, so that unbind can clear exactly
   * those listeners. None of them is read anywhere else in this class.
   */
  private View collectionView;

  private View likeView;

  private View topicYesCountView;

  private View topicNoCountView;

  private View imageView;

  private View usernameView;

  private View dateView;

  private View etContentView;

  private View moreCommentView;

  private View backView;

  private View sendView;

  private View shareView;

  private View expressionView;

  /**
   * Lookups run in a fixed sequence. Any missing id or wrong view class throws from the Finder at
   * that point, and the fields bound before it stay assigned on the target.
   */
  public FeedDetailActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the class check in one call; it is used wherever
    // the view needs no listener.
    target.sv_container = finder.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", ScrollView.class);
    target.lv_container = finder.findRequiredViewAsType(source, R.id.lv_container, "field 'lv_container'", ListView.class);
    // This view is both a field and a click source, so it is found once as a plain View and then
    // cast. The same object then gets the listener.
    view = finder.findRequiredView(source, R.id.ibtn_collection, "field 'ibtn_collection' and method 'onClick'");
    target.ibtn_collection = finder.castView(view, R.id.ibtn_collection, "field 'ibtn_collection'", ImageButton.class);
    collectionView = view;
    // Captures the final target, which is why the listener must be removed in unbind for the
    // activity to be released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_like, "field 'ibtn_like' and method 'onClick'");
    target.ibtn_like = finder.castView(view, R.id.ibtn_like, "field 'ibtn_like'", ImageButton.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_container = finder.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    target.tv_comment_empty = finder.findRequiredViewAsType(source, R.id.tv_comment_empty, "field 'tv_comment_empty'", TextView.class);
    target.ll_banner_container = finder.findRequiredViewAsType(source, R.id.ll_banner_container, "field 'll_banner_container'", LinearLayout.class);
    // Looked up without a type check, so the target field receives it as a plain View.
    target.rl_topic = finder.findRequiredView(source, R.id.rl_topic, "field 'rl_topic'");
    target.pb_topic = finder.findRequiredViewAsType(source, R.id.pb_topic, "field 'pb_topic'", ProgressBar.class);
    target.iv_topicyes = finder.findRequiredViewAsType(source, R.id.iv_topicyes, "field 'iv_topicyes'", ImageView.class);
    // A text view made clickable. Its click goes through the same onClick as the buttons, which
    // receives v so it can tell this view from the others.
    view = finder.findRequiredView(source, R.id.tv_topicyes_count, "field 'tv_topicyes_count' and method 'onClick'");
    target.tv_topicyes_count = finder.castView(view, R.id.tv_topicyes_count, "field 'tv_topicyes_count'", TextView.class);
    topicYesCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_topicno_count, "field 'tv_topicno_count' and method 'onClick'");
    target.tv_topicno_count = finder.castView(view, R.id.tv_topicno_count, "field 'tv_topicno_count'", TextView.class);
    topicNoCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_topicno = finder.findRequiredViewAsType(source, R.id.iv_topicno, "field 'iv_topicno'", ImageView.class);
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // castView checks the view against the SimpleDraweeView class; a plain ImageView at this id
    // would fail the check and throw.
    view = finder.findRequiredView(source, R.id.iv_image, "field 'iv_image' and method 'onClick'");
    target.iv_image = finder.castView(view, R.id.iv_image, "field 'iv_image'", SimpleDraweeView.class);
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tv_username' and method 'onClick'");
    target.tv_username = finder.castView(view, R.id.tv_username, "field 'tv_username'", TextView.class);
    usernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date' and method 'onClick'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'", TextView.class);
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_face_container = finder.findRequiredViewAsType(source, R.id.ll_face_container, "field 'll_face_container'", LinearLayout.class);
    target.vp_face_container = finder.findRequiredViewAsType(source, R.id.vp_face_container, "field 'vp_face_container'", ViewPager.class);
    target.ll_face_selectflag = finder.findRequiredViewAsType(source, R.id.ll_face_selectflag, "field 'll_face_selectflag'", LinearLayout.class);
    // The comment box is both written to through the field and clickable, like in the comment-list
    // screen.
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content' and method 'onClick'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'", EditText.class);
    etContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Typed as ViewGroup rather than a concrete layout, so any container class at this id passes
    // the check.
    target.ll_commentcontainer = finder.findRequiredViewAsType(source, R.id.ll_commentcontainer, "field 'll_commentcontainer'", ViewGroup.class);
    // Found as a plain View, then cast to LinearLayout for the field; the same View also gets a
    // listener.
    view = finder.findRequiredView(source, R.id.ll_morecomment, "field 'll_morecomment' and method 'onClick'");
    target.ll_morecomment = finder.castView(view, R.id.ll_morecomment, "field 'll_morecomment'", LinearLayout.class);
    moreCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_edit_container = finder.findRequiredViewAsType(source, R.id.ll_edit_container, "field 'll_edit_container'", LinearLayout.class);
    // Bound for its click only; the description names just the method, and the target gets no
    // field for it.
    view = finder.findRequiredView(source, R.id.ibtn_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ibtn_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_expression, "method 'onClick'");
    expressionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails on a second call before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every target field that the constructor assigned, all 24 of them, so the activity no
    // longer holds any bound view.
    target.sv_container = null;
    target.lv_container = null;
    target.ibtn_collection = null;
    target.ibtn_like = null;
    target.ll_container = null;
    target.tv_comment_empty = null;
    target.ll_banner_container = null;
    target.rl_topic = null;
    target.pb_topic = null;
    target.iv_topicyes = null;
    target.tv_topicyes_count = null;
    target.tv_topicno_count = null;
    target.iv_topicno = null;
    target.tv_title = null;
    target.iv_image = null;
    target.tv_username = null;
    target.tv_date = null;
    target.ll_face_container = null;
    target.vp_face_container = null;
    target.ll_face_selectflag = null;
    target.et_content = null;
    target.ll_commentcontainer = null;
    target.ll_morecomment = null;
    target.ll_edit_container = null;

    // Each of the 13 listener holders is detached and then nulled. Each setOnClickListener(null)
    // here assumes the constructor completed, since a holder left null by a failed lookup would
    // throw.
    collectionView.setOnClickListener(null);
    collectionView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    topicYesCountView.setOnClickListener(null);
    topicYesCountView = null;
    topicNoCountView.setOnClickListener(null);
    topicNoCountView = null;
    imageView.setOnClickListener(null);
    imageView = null;
    usernameView.setOnClickListener(null);
    usernameView = null;
    dateView.setOnClickListener(null);
    dateView = null;
    etContentView.setOnClickListener(null);
    etContentView = null;
    moreCommentView.setOnClickListener(null);
    moreCommentView = null;
    backView.setOnClickListener(null);
    backView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    expressionView.setOnClickListener(null);
    expressionView = null;

    // Cleared last, after all views are released.
    this.target = null;
  }
}
