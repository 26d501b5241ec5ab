package com.norderia.uc;

public final class R {
	public static final class string {
		public static final int purchase_succeed = 2131034114;

		public static final int ensure = 2131034115;
	}
}
