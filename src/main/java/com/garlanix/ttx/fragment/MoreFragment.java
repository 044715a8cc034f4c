/*
 * Shows a menu as a list of icon-and-label rows and opens the matching page when a row is tapped.
 * Row data comes from two parallel resource arrays, turned into maps for a SimpleAdapter once the
 * view exists. The activity saved in onAttach supplies the resources and is the intent context.
 * The first six rows open WebActivity with a title and a site URL, while the last two hand a URL
 * to any app that can view it.
 */
package com.garlanix.ttx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garlanix.ttx.R;
import com.garlanix.ttx.activity.WebActivity;
import com.garlanix.ttx.crop.ConstanstUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener{

	
	/**
	 * Index i of pics and of names together form row i, so both arrays must keep the same length
	 * and order. That order also decides the position numbers handled in onItemClick.
	 */
	private static int[] pics = {R.drawable.help_center,R.drawable.notice,R.drawable.newer_guide,R.drawable.contract_us,
									R.drawable.security_assurance,R.drawable.about_us,R.drawable.taozhubao,R.drawable.information_center};
	private static int[] names = {R.string.help_center,R.string.notice,R.string.newer_guide,R.string.contract_us,
									R.string.security_assurance,R.string.about_us,R.string.taozhubao,R.string.information_center};
	

	private Activity context;
	private ListView lv;
	
	


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onViewCreated, so this is set by the time initView and getDataList
		// use it.
		context = activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		return view;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}


	private void initView(View view) {
		lv = (ListView)view.findViewById(R.id.lv_more);
		SimpleAdapter adapter = new SimpleAdapter(context,getDataList(),
				R.layout.lv_item,new String[]{"icon","name"},new int[]{R.id.iv_item,R.id.tv_item});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}


	private List<Map<String, Object>> getDataList() {
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		for (int i=0; i<pics.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", pics[i]);
			map.put("name", context.getResources().getString(names[i]));
			list.add(map);
		}
		return list;
	}


	@SuppressLint("ResourceAsColor")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		String url;
		// Position is the row index, so case 0 is the first entry of pics and names. The title
		// extra is a fixed string rather than the label from names, and every web page gets
		// right_icon false.
		switch (position) {
		case 0:
			intent = new Intent(context,WebActivity.class);
			intent.putExtra("title", "帮助中心");
			intent.putExtra("right_icon", false);
			intent.putExtra("url", ConstanstUrl.HELPURL);
			startActivity(intent);
			break;
		case 1:
			intent = new Intent(context,WebActivity.class);
			intent.putExtra("title", "公告");
			intent.putExtra("right_icon", false);
			intent.putExtra("url", ConstanstUrl.NOTICEURL);
			startActivity(intent);
			break;
		case 2:
			intent = new Intent(context,WebActivity.class);
			intent.putExtra("title", "新人指导");
			intent.putExtra("right_icon", false);
			intent.putExtra("url", ConstanstUrl.GUIDEURL);
			startActivity(intent);
			break;
		case 3:
			intent = new Intent(context,WebActivity.class);
			intent.putExtra("title", "联系我们");
			intent.putExtra("right_icon", false);
			intent.putExtra("url", ConstanstUrl.CONTACTURL);
			startActivity(intent);
			break;
		case 4:
			intent = new Intent(context,WebActivity.class);
			intent.putExtra("title", "安全保障");
			intent.putExtra("right_icon", false);
			intent.putExtra("url", ConstanstUrl.INSURANCEURL);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(context,WebActivity.class);
			intent.putExtra("title", "关于我们");
			intent.putExtra("right_icon", false);
			intent.putExtra("url", ConstanstUrl.ABOUTURL);
			startActivity(intent);
			break;
		case 6:
			// Rows 6 and 7 leave the app: ACTION_VIEW with an http URI lets the system choose an
			// app that views it.
			url = ConstanstUrl.TZBURL;
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			break;
		case 7:
			url = ConstanstUrl.ZXURL;
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void update(){
	}
	
	
}
