/*
 * Backs a list of agents, each row showing one agent's username and avatar, wrapped in pinyin
 * group entries that also carry a sort-letter string. Rows reuse their inflated views through a
 * holder kept as the view's tag. The SectionIndexer methods map between list positions and the
 * character code of an entry's first sort letter, so an alphabet side bar can jump to the first
 * entry under a letter.
 */
package com.rennevan.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennevan.app.R;
import com.rennevan.app.entity.AgentInfo;
import com.rennevan.lib.util.pinyin.GroupMemberBean;

import java.util.List;

public class AgentAdapter extends BaseAdapter implements SectionIndexer {

    private List<GroupMemberBean<AgentInfo>> agents;
    private Context context;

    /**
     * Swaps the backing list and redraws; a null list shows as empty, because getCount then
     * returns 0.
     */
    public void setAgents(List<GroupMemberBean<AgentInfo>> agents) {
        this.agents = agents;
        this.notifyDataSetChanged();
    }

    public AgentAdapter(Context context, List<GroupMemberBean<AgentInfo>> agents) {
        this.agents = agents;
        this.context = context;
    }

    @Override
    public int getCount() {
        return agents == null?0:agents.size();
    }

    @Override
    public Object getItem(int i) {
        return agents.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AgentViewHolder holder ;
        // The entry is read before the view is built, so a position outside the list fails here
        // before any inflation.
        AgentInfo info = agents.get(i).getData();

        if(view == null){
            holder = new AgentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gv_view_userinfo, viewGroup,false);
            holder.nameView = (TextView) view.findViewById(R.id.tv_username);
            holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.iv_image);
            view.setTag(holder);
        } else {
            holder = (AgentViewHolder) view.getTag();
        }
        holder.nameView.setText(info.getUsername());
        holder.avatarView.setImageURI(Uri.parse(info.getAvator()));
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans linearly for the first entry whose uppercased first sort letter equals
        // sectionIndex as a char code, e.g. 66 matches an entry sorted under "b" or "B"; returns
        // -1 when no entry matches.
        int size = getCount();
        for (int i = 0; i < size; i++) {
            if (agents.get(i).getSortLetters().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {

        return agents.get(position).getSortLetters().charAt(0);
    }
    public class AgentViewHolder {
        private SimpleDraweeView avatarView;
        private TextView nameView;
    }
}
