/*
 * Creates one progress dialog per fragment in onCreate and forces the host activity to full screen
 * and portrait. It also gives subclasses helpers to show, dismiss and retitle that dialog and to
 * show long toasts.
 */
package fragment;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.example.ximidemo.R;

public class BaseFragment extends Fragment {
public ProgressDialog mdialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog exists only after onCreate runs, so showDia, dismissDia and settitle depend
		// on onCreate having run first.
		mdialog = new ProgressDialog(getActivity());
		mdialog.setTitle(R.string.http_topic);
		//全屏显示
		getActivity().getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		//固定竖屏
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void showDia(){
		mdialog.show();
	}
	public void dismissDia(){
		mdialog.dismiss();
	}
	public void settitle(String title){
		mdialog.setTitle(title);
	}
	public void showToast(String content){
		Toast.makeText(getActivity(),content , Toast.LENGTH_LONG).show();
	}
}
