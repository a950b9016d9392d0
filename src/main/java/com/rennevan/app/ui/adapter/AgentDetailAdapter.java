/*
 * Supplies one page per AgentInfo to a pager through RecyclingPagerAdapter, inflating
 * view_agentdetail and reusing recycled page views through a ViewHolder kept in each view's tag.
 * Each page shows the agent's name, position, description, works and avatar. It also shows a QR
 * code image built from the agent's qr_code string and cached in BitmapCache under that string.
 * Taps on ll_lookdetail report the page position to an optional OnAgentClickListener.
 */
package com.rennevan.app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;
import com.rennevan.app.entity.AgentInfo;
import com.rennevan.app.util.QrBitmapFactory;
import com.rennevan.lib.AppCore;
import com.rennevan.lib.adapter.RecyclingPagerAdapter;
import com.rennevan.lib.image.BitmapCache;

import java.util.List;

public class AgentDetailAdapter extends RecyclingPagerAdapter {
	/**
	 * May be null; getCount then reports zero pages.
	 */
	private List<AgentInfo> agents;
	private OnAgentClickListener listener;
	private Context context;
	private LayoutInflater inflater;
	
	public AgentDetailAdapter(Context context,List<AgentInfo> agents) {
		this.agents = agents;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setAgents(List<AgentInfo> agents){
        this.agents = agents;
        notifyDataSetChanged();
	}
	
	public void setOnAgentClickListener(OnAgentClickListener listener){
	    this.listener = listener;
	}
	
	/**
	 * Returning POSITION_NONE marks every existing page as stale, so after setAgents calls
	 * notifyDataSetChanged the pager rebuilds all pages instead of keeping views bound to old
	 * positions.
	 */
	@Override
	public int getItemPosition(Object object) {
	    return POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		return agents!=null?agents.size():0;
	}

	public class ViewHolder {
		private TextView nameView;
		private SimpleDraweeView avatarView;
		private TextView workView;
		private TextView worksView;
		private ImageView qrcodeView;
		private View lookDetailView;
		private TextView levelNameView;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		final AgentInfo item = agents.get(position);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.view_agentdetail, container, false);
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_image);
            holder.workView = (TextView) view.findViewById(R.id.tv_work);
            holder.worksView = (TextView) view.findViewById(R.id.tv_works);
            holder.qrcodeView = (ImageView) view.findViewById(R.id.iv_qrcode);
            holder.lookDetailView = view.findViewById(R.id.ll_lookdetail);
            holder.levelNameView = (TextView) view.findViewById(R.id.tv_level_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.levelNameView.setText(item.getPosition());
		holder.nameView.setText(item.getUsername());
		holder.workView.setText(item.getDesc());
		holder.worksView.setText(item.getWorks());
		
		holder.avatarView.setImageURI(Uri.parse(item.getAvator()));
		
		// Hidden first so a recycled page never shows the previous agent's QR code when this agent
		// has none or the bitmap could not be built.
		holder.qrcodeView.setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(item.getQr_code())) {
            // The cache key is the qr_code string itself, so agents with the same code share one
            // bitmap. A miss builds a bitmap sized to the screen width in pixels, and only a
            // non-null result is cached, so a failed build is tried again on the next bind.
            Bitmap bitmap = BitmapCache.getInstance().get(item.getQr_code());
            if(bitmap==null){
                bitmap = QrBitmapFactory.createQrBitmap(item.getQr_code(), AppCore.getScreen().getWidthPixels());
                if(bitmap!=null){
                    BitmapCache.getInstance().put(item.getQr_code(), bitmap);
                }
            }
            if (bitmap != null) {
                holder.qrcodeView.setImageBitmap(bitmap);
                holder.qrcodeView.setVisibility(View.VISIBLE);
            }
		}
		
		// A new listener is set on every bind, replacing the one from the page's earlier position;
		// listener is read at click time, so one set after the pages exist still takes effect.
		holder.lookDetailView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onAgentClick(position);
                }
            }
		});
		
		return view;
	}

	public interface OnAgentClickListener {
		public void onAgentClick(int position);
	}
}
