/*
 * The main menu: a list of five entries drawn by MenuAdapter from three parallel arrays of
 * selected icons, icon selectors and titles. Tapping an entry stores its position in
 * selectedIndex, redraws the list and asks MainActivity to show that page with its title. The exit
 * button is handled by MenuClickListener.
 */
package com.vr.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.vr.vrplayer2.MainActivity;
import com.vr.vrplayer2.R;

/**
 * 主菜单Fragment 
 */
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	private ListView menuListView;
	private MenuAdapter menuAdapter;	
	
	//五个主要菜单的选中图标
	int []selectedIcons = 
	{
			R.drawable.local_selected,
			R.drawable.online_selected,
			R.drawable.verinfo_selected,
			R.drawable.feedback_selected,
			R.drawable.contact_selected,
	};
	
	//五个主要菜单的图标选择器
	int []icons = 
	{
			R.drawable.local_selector,
			R.drawable.online_selector,
			R.drawable.version_info_selector,
			R.drawable.feedback_selector,
			R.drawable.contactus_selector,
	};
	
	//五个主要菜单的名称
	String []titles = 
	{
			"本地视频",
			"在线视频",
			"版本信息",
			"问题反馈",
			"联系我们", 
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter is built only on the first call and reused after that, set on the list view
		// of each new view. Either way the page for the first entry (titles[0]) is then shown.
		if (menuAdapter == null) {
			// MenuAdapter receives the fragment itself, so the adapter can read the arrays and
			// selectedIndex from it.
			menuAdapter = new MenuAdapter(MenuFragment.this);
			menuListView.setAdapter(menuAdapter);
		}else {
			menuListView.setAdapter(menuAdapter);
			menuAdapter.notifyDataSetChanged();
		}
		((MainActivity) getActivity()).showPage(0, titles[0]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// With a null parent, the layout parameters of the inflated root are not applied from the
		// XML.
		View view = inflater.inflate(R.layout.layout_menu, null);
		
		menuListView = (ListView) view.findViewById(R.id.menu_listview);
		
		Button exitButton = (Button) view.findViewById(R.id.exit);
		
		// The listener is rebuilt on every onCreateView, because each call inflates a new button.
		exitButton.setOnClickListener(new MenuClickListener(MenuFragment.this));

		menuListView.setOnItemClickListener(this);
		
		return view;
	}

	
	/**
	 * Starts at 0, matching page 0, which onActivityCreated shows first.
	 */
	int selectedIndex = 0;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The position indexes titles directly, so the list must have no header rows and no more
		// than five entries, or titles[position] goes out of range.
		selectedIndex = position;
		
		// Redrawing the rows lets the adapter show the new selection.
		menuAdapter.notifyDataSetChanged();
		
		((MainActivity) getActivity()).showPage(position,titles[position]);
	}
}
