package util;

/**
 * One waterfall config entry: three values kept together, e.g. ad type, ad unit id and priority.
 */
public class WaterfallItem<F, S, T> {
	private final F first;
	private final S second;
	private final T third;

	public WaterfallItem(F first, S second, T third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

	public T getThird() {
		return third;
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ", " + third + ")";
	}
}
