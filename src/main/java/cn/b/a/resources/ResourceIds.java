/*
 * Groups integer resource identifiers into nested holder classes by kind: styles, drawables and
 * animations. Each class has a private constructor, so the outer class and the holders cannot be
 * instantiated and are read only through their static fields.
 */
package cn.b.a.resources;

/**
 * <p><st>[描述]:</st>自动生成的资源ID引用类.</p>
 */
public final class ResourceIds {
	/**
	 * Private because the class only serves as a namespace for its nested holders.
	 */
	private ResourceIds() {
	}

	/**
	 * <p><st>[描述]:</st>样式IDs.</p>
	 */
	public static final class StyleIds {
		private StyleIds() {
		}

		/**
		 * Each constant is a compile-time int, so the compiler copies its value into every caller,
		 * and changing a value means recompiling each class that uses it.
		 */
		public static final int ActivityDialogStyle = 2131886083;
	}

	/**
	 * <p><st>[描述]:</st>Drawable IDs.</p>
	 */
	public static final class DrawableIds {
		private DrawableIds() {
		}

		public static final int jverify_dialog_bg = 2131232454;

		public static final int umcsdk_check_image = 2131233058;

		public static final int umcsdk_exception_bg = 2131233059;

		public static final int umcsdk_exception_icon = 2131233060;

		public static final int umcsdk_get_smscode_btn_bg = 2131233061;

		public static final int umcsdk_load_complete_w = 2131233062;

		public static final int umcsdk_load_dot_white = 2131233063;

		public static final int umcsdk_login_btn_bg = 2131233064;

		public static final int umcsdk_login_btn_normal = 2131233065;

		public static final int umcsdk_login_btn_press = 2131233066;

		public static final int umcsdk_login_btn_unable = 2131233067;

		public static final int umcsdk_mobile_logo = 2131233068;

		public static final int umcsdk_return_bg = 2131233069;

		public static final int umcsdk_shape_input = 2131233070;

		public static final int umcsdk_sms_normal = 2131233071;

		public static final int umcsdk_sms_press = 2131233072;

		public static final int umcsdk_sms_unable = 2131233073;

		public static final int umcsdk_toast_bg = 2131233074;

		public static final int umcsdk_uncheck_image = 2131233075;

	}

	/**
	 * <p><st>[描述]:</st>动画IDs.</p>
	 */
	public static final class AnimIds {
		private AnimIds() {
		}

		/**
		 * This is the only animation identifier; keeping it in its own holder makes call sites
		 * name the resource kind.
		 */
		public static final int umcsdk_anim_loading = 2130772057;

	}
}
