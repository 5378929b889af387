/*
 * Base ad item that holds the state shared by every ad kind and gives items an order for a sorted
 * set. Subclasses fill the protected fields and override show, destroy, isAvailable and
 * isDoubleCapable; the base versions do nothing or return false. compareTo reads requestDone,
 * shown, priority and id in that order. The first item in ascending order is therefore one whose
 * request finished, that is unshown, and that has the lowest priority value.
 */
package ads;

import com.google.android.gms.ads.LoadAdError;

public class AdItem implements Comparable<AdItem> {
	public enum ResultType {
		RESULT_TYPE_NULL,
		RESULT_LOADED,
		RESULT_LOAD_ERROR,
		RESULT_TRY_LOAD_ERROR
	}
	/**
	 * Shared counter that each constructor call pre-increments, so the first item gets id 1 and
	 * the next gets 2.
	 */
	private static long idSequence = 0;
	private long itemId = -1; 
	protected boolean guarantee = false;
	protected int index = -1;
	protected int groupId = -1;
	/**
	 * The default 2147483647 becomes about 2.147E9 as a float, so an item left at the default
	 * sorts after items given priorities such as 0.1 or 11.4.
	 */
	protected float priority = 2147483647;
	protected String adUnitId = "";
	protected String adType = "baseAd";

	protected boolean requestDone = false;
	protected boolean shown = false;
	protected boolean dismissed = false;
	protected boolean asVideo = false;
	
	protected int round = -1;
	protected long timestamp = 0;
	protected long expireAt = -1;
	protected long showTime = -1;
	protected ResultType resultType = ResultType.RESULT_TYPE_NULL;
	protected LoadAdError loadError = null;

	public AdItem() {
		itemId = (++idSequence);
	}
	
	@Override
	public int compareTo(AdItem o) {	    	
		if ( o == null ) {
			return -1;
		}

		// 完成请求的排到前面，优先显示
		int mark1 = isRequestDone() ? -1 : 1;
		int mark2 = o.isRequestDone() ? -1 : 1;
		// Both marks are -1 or 1, so the difference is -2 or 2. If this item is done and the other
		// is not, the result is -1 - 1 = -2, which places this item first.
		if ( mark1 != mark2) return mark1 - mark2;

		// 展示的排到最后，不再显示
		mark1 = isShown() ? 1 : -1;
		mark2 = o.isShown() ? 1 : -1;
		if ( mark1 != mark2 ) return mark1 - mark2;
		
		// 比较优先级
		float fCurPriority = getPriority() - o.getPriority();

		// 比较完成，少于一定误差范围按Id排序
		if ( Math.abs(fCurPriority) < 1E-4 ) {
			// Ids differ between items, so two items with equal priority never compare equal and
			// the TreeSet keeps both; an item compares equal only to itself. The 1E-4 tolerance
			// treats 11.2 and 11.20005 as tied.
			return Long.compare(getId(), o.getId());
		}
		// 比较优先级 
		return (fCurPriority < 0.0) ? -1 : 1;
	}

	public boolean isAsVideo() {
		return asVideo;
	}

	public void destroy() {
		
	}
	
	public void show() {
		
	}
	
	public String getType() {
		return adType;
	}
	
	public String getAdUnitId() {
		return adUnitId;
	}
	
	public int getRound() {
		return round;
	}
	
	public long getId() {
		return itemId;
	}
	
	public int getIndex() {
		return index;
	}
	
	public float getPriority() {
		return priority;
	}

	public boolean isRequestDone() {
		return requestDone;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	public boolean isShown() {
		return shown;
	}
	
	public boolean isAvailable() {
		return false;
	}

	public boolean isGuarantee() {
		return guarantee;
	}
	
	public boolean isDoubleCapable() {
		return false;
	}
	
	public void setShown(boolean s) {
		this.shown = s;
	}
	
	@Override
	public String toString() {
		return "{"
				+ "AdItem" + " id=" + itemId
				+ ", type=" + adType
				+ ", priority=" + priority
				+ ", hasShown=" + shown
				+ ", index=" + index
				+ ", curRound=" + round
				+ ", adUnitId=" + adUnitId
				+ ", isGuarantee=" + guarantee
				+ "}\n";
	}
	
	public void setAsVideo(boolean b) {
		this.asVideo = b;
	}
}
