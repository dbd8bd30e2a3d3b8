/*
 * Dialog that reports progress while news is saved, showing the current item title, a progress
 * bar, a done/total count, a percentage, the size saved so far, the total favorites size and free
 * internal and SD memory. Callers push a whole ProgressData snapshot through setProgress, which
 * redraws every view from it.
 */
package net.belnono.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.belnono.R;
import net.belnono.utill.MemorySizeUtil;

/**
 * This Dialog need for showing progress of 
 * save news
 * @see ProgressSavedDialog#setProgress(net.belnono.ui.ProgressSavedDialog.ProgressData) 
 */
public class ProgressSavedDialog extends Dialog {

	private TextView tvTitle;
	private TextView tvPercent;
	private TextView tvNowCount;
	private TextView tvNowMb;
	private TextView tvSizeInSaved;
	private TextView tvInnerFree;
	private TextView tvSdFree;
	private ProgressBar progress;
	
	public ProgressSavedDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_saved);
		setTitle(R.string.loading);
		tvTitle = (TextView)findViewById(R.id.tvNowLoading);
		tvPercent = (TextView)findViewById(R.id.tvNowPercent);
		tvNowCount = (TextView)findViewById(R.id.tvNowCount);
		tvNowMb = (TextView)findViewById(R.id.tvNowMb);
		tvSizeInSaved= (TextView)findViewById(R.id.tvAllFavorites);
		tvInnerFree = (TextView)findViewById(R.id.tvInnerFree);
		tvSdFree= (TextView)findViewById(R.id.tvSDFree);
		progress = (ProgressBar)findViewById(R.id.progressDownload);
		// The initial snapshot fills every view with defaults, so the dialog opens showing 0/0, 0%
		// and "0 MB" instead of blank labels.
		setProgress(new ProgressData("Идет подсчет данных"));
	}

	public void setMax(int max){
		progress.setMax(max);
	}
	
	public void setProgress(ProgressData data){		
		tvTitle.setText(data.title);
		// The bar's maximum is reset only when the snapshot's max differs, so repeated snapshots
		// with the same total do not reset it.
		if(progress.getMax() != data.max)
			progress.setMax(data.max);		
		progress.setProgress(data.pos);
		tvSdFree.setText(data.freeSD);
		tvInnerFree.setText(data.freeInnerMemory);
		tvSizeInSaved.setText(MemorySizeUtil.formatSize(data.allSizeSaved));
		tvNowCount.setText(String.format("%d/%d", data.pos, data.max));
		// Integer arithmetic gives a truncated percentage, e.g. pos 3 of max 8 gives 300/8 = 37
		// and shows "37%"; a max of 0 shows 0 instead of dividing by zero.
		int percent = data.max > 0 ? Math.round(data.pos*100 / data.max):0;
		tvPercent.setText(String.format("%d%%", percent));
		tvNowMb.setText(MemorySizeUtil.formatSize(data.countSaved));
	}
	
	/**
	 * Snapshot of one progress update. The free-memory fields are ready-made display strings,
	 * while countSaved and allSizeSaved are raw longs passed through MemorySizeUtil.formatSize.
	 */
	public static class ProgressData{
		
		public String title = "";
		public int max = 0;
		public int pos = 0;		
		public long countSaved = 0;
		public long allSizeSaved = 0;
		public String freeSD = "0 MB";
		public String freeInnerMemory = "0 MB";
		
		public ProgressData(String title){
			this.title = title;
		}
		
		public ProgressData(){
			
		}
		
	}
	
}
