/*
 * Pages a list of BaseFragment instances in a view pager and lets one page be swapped for a new
 * fragment. changeItem replaces the list entry and removes the old fragment from the
 * FragmentManager. The caller then calls notifyDataSetChanged, and getItemPosition reports the
 * removed fragment as POSITION_NONE so the pager rebuilds that page.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import fragment.BaseFragment;

import java.util.List;

public class MyListPagerAdapter extends FragmentPagerAdapter {
	private List<BaseFragment>baseFragments;
	private FragmentManager fm;
	public MyListPagerAdapter(FragmentManager fm,List<BaseFragment> baseFragments) {
		super(fm);
		this.fm = fm;
		this.baseFragments = baseFragments;
	}

	@Override
	public Fragment getItem(int position) {
		
		return baseFragments.get(position);
	}

	@Override
	public int getCount() {
		return baseFragments.size();
	}
	@Override
	public int getItemPosition(Object object) {
		
		// Fragments still in the list keep their position. A fragment replaced by changeItem is no
		// longer in the list, so the pager destroys it and calls getItem for the new one.
		return baseFragments.contains(object) ? super.getItemPosition(object) : POSITION_NONE;
	}
 
	/**
	 * @param posi 当前的页面位置
	 * @param baseFragment 当前页面的fragment
	 */
	public void changeItem(int posi,BaseFragment baseFragment){
		// 旧的 fragment 要移除，否则会按页面位置取回它
		fm.beginTransaction().remove(baseFragments.remove(posi)).commitAllowingStateLoss();
		// Runs the removal immediately, so the old fragment is gone before the pager next looks up
		// that page.
		fm.executePendingTransactions();
		baseFragments.add(posi, baseFragment);
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Reads element 0, so the list must not be empty whenever this runs.
		Log.i("tag", "-----notify后list的数据---------->>"+baseFragments.get(0).toString());
	}
	
	

}
