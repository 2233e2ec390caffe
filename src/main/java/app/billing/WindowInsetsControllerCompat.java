package app.billing;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Helper for accessing features in {@link WindowInsetsController} in a backwards compatible
 * fashion.
 */
public final class WindowInsetsControllerCompat {

	public final WindowInsetsImpl impl;

    /**
     * Picks an implementation by SDK level. API 30 and up uses the platform controller. 26–29 add
     * light navigation bars, and 23–25 light status bars. Below 23 only hide and show work,
     * through legacy flags.
     */
    public WindowInsetsControllerCompat(Window window, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            impl = new Api30Impl(window, this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            impl = new Api26Impl(window, view);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            impl = new Api23Impl(window, view);
        } else {
            impl = new BaseImpl(window, view);
        }
    }

	/**
	 * Creates a new instance of {@link WindowInsetsControllerCompat} backed only by a
	 * {@link WindowInsetsController}. Note that this does not allow older API
	 * adaptation of the IME API which can be used only if a {@link Window} and {@link View}
	 * is provided.
	 */
	public static WindowInsetsControllerCompat create(WindowInsetsController insetsController) {
		// Needs API 30, since it is built from a platform controller. No window is known, so
		// legacy decor flags are never touched.
		return new WindowInsetsControllerCompat(insetsController);
	}

	public WindowInsetsControllerCompat(WindowInsetsController insetsController) {
		this.impl = new Api30Impl(insetsController, this);
	}

    /**
	 * Hides one or more windows that belong to the origin window of this
	 * {@link WindowInsetsControllerCompat}.
	 *
	 * @param types the bit mask of types to hide.
	 */
	public void hide(int types) {
		impl.hide(types);
	}

	/**
	 * Returns whether the status bar should be light, i.e. the top status bar area is meant to be
	 * displayed above a light background, such that dark status bar content should be displayed
	 * on top of it.
	 */
	public boolean isLightStatusBars() {
		return impl.isLightStatusBars();
	}

	/**
	 * Sets whether the navigation bar should be light, i.e. bottom status bar area is meant to be
	 * displayed above a light background, such that dark navigation bar content should be displayed
	 * on top of it.
	 */
	public void setLightNavigationBars(boolean isLight) {
		impl.setLightNavigationBars(isLight);
	}


	/**
	 * Sets whether the status bar should be light, i.e. the top status bar area is meant to be
	 * displayed above a light background, such that dark status bar content should be displayed
	 * on top of it.
	 */
	public void setLightStatusBars(boolean isLight) {
		impl.setLightStatusBars(isLight);
	}

	public void show(int types) {
		impl.show(types);
	}

	/**
	 * The defaults fit platforms without light bar support: setters do nothing and
	 * isLightStatusBars reports false.
	 */
	public abstract static class WindowInsetsImpl {
		public void setLightStatusBars(boolean isLight) {}
		public abstract void hide(int types);
		public boolean isLightStatusBars() {
			return false;
		}

		public void setLightNavigationBars(boolean isLight) {

		}

		public abstract void show(int types);
	}

	/**
	 * The implementation of the controller on API 30 (R) and above.
	 */
	public static class Api30Impl extends WindowInsetsImpl {
		public final WindowInsetsController controller;
		public final WindowInsetsControllerCompat compat;
		public Window window;

		public Api30Impl(Window window, WindowInsetsControllerCompat compat) {
			this(window.getInsetsController(), compat);
			// Assigned after the delegating constructor. It stays null when the instance was built
			// from a controller alone.
			this.window = window;
		}

		public Api30Impl(WindowInsetsController insetsController,
                  WindowInsetsControllerCompat compat) {
			this.controller = insetsController;
			this.compat = compat;
		}

		@Override
		public void hide(int types) {
			controller.hide(types);
		}

		@Override
		public boolean isLightStatusBars() {
			// APPEARANCE_LIGHT_STATUS_BARS is appearance flag for status bar
			int appearance = controller.getSystemBarsAppearance();
			return (appearance & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS) != 0;
		}

		@Override
		public void setLightStatusBars(boolean isLight) {
			if (isLight) {
				if (window != null) {
					// Mirrors the appearance in the legacy decor flag, so code that reads
					// getSystemUiVisibility sees the same state.
					addSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}
				// Only bits in the mask (second argument) change. Passing the flag as the value
				// sets it, and passing 0 clears it.
				controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
					WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
			} else {
				if (window != null) {
					clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}
				controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
			}
		}

		@Override
		public void setLightNavigationBars(boolean isLight) {
			if (isLight) {
				if (window != null) {
					addSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
				}
				controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
					WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
			} else {
				if (window != null) {
					clearSystemUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
				}
				controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
			}
		}

		@Override
		public void show(int types) {
			// 8 is the IME type
			if (window != null && (types & 8) != 0) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
					// Only queried; the result is not used
					((InputMethodManager)
                            window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
				}
			}

			controller.show(types);
		}

		/**
		 * Read-modify-write, so the other visibility flags on the decor view are kept.
		 */
		public void addSystemUiFlags(int systemUiFlags) {
			View v = window.getDecorView();
			v.setSystemUiVisibility(v.getSystemUiVisibility() | systemUiFlags);
		}

		public void clearSystemUiFlags(int systemUiFlags) {
			View view = window.getDecorView();
			view.setSystemUiVisibility(view.getSystemUiVisibility() & ~systemUiFlags);
		}
	}

	public static class Api26Impl extends Api23Impl {

		public Api26Impl(Window window, View originalView) {
			super(window, originalView);
		}

		@Override
		public void setLightNavigationBars(boolean isLight) {
			if (isLight) {
				// The light navigation bar flag only takes effect when the window draws system bar
				// backgrounds and the navigation bar is not translucent. Clearing only drops the
				// UI flag and leaves the window flags as they were.
				clearWindowFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				addWindowFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				addLegacyUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			} else {
				clearLegacyUiFlags(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
			}
		}
	}

	public static class Api23Impl extends BaseImpl {

		public Api23Impl(Window window, View originalView) {
			super(window, originalView);
		}

		@Override
		public boolean isLightStatusBars() {
			// View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is appearance flag for status bar
			return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
		}

		@Override
		public void setLightStatusBars(boolean isLight) {
			if (isLight) {
				// The light status bar flag needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS without
				// FLAG_TRANSLUCENT_STATUS to take effect. Turning it off leaves those window flags
				// in place.
				clearWindowFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				addWindowFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				addLegacyUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				clearLegacyUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static class BaseImpl extends WindowInsetsImpl {
		public final Window window;
		public final View view;

		public BaseImpl(Window window, View originalView) {
			this.window = window;
			this.view = originalView;
		}

		@Override
		public void hide(int types) {
			// Walks the single-bit types 1, 2, 4 … 256. Only 1, 2 and 8 have an effect. For
			// example, types 3 hides both the status and navigation bars.
			for (int i = 1; i <= 256; i = i << 1) {
				if ((types & i) != 0) {
					applyLegacyFlag(i);
				}
			}
		}

		@Override
		public void show(int types) {
			for (int i = 1; i <= 256; i = i << 1) {
				if ((types & i) != 0) {
					applyLegacyFocusFlag(i);
				}
			}
		}

		public final void applyLegacyFlag(int type) {
			switch (type) {
				case 1: // status bars
					addLegacyUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
					break;
				case 2: // navigation bars
					addLegacyUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					break;
				case 8: // IME
					((InputMethodManager)
                            window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0 /* flags */);
					break;
				default:
					// do nothing
					break;
			}
		}

		public final void applyLegacyFocusFlag(int type) {
			switch (type) {
				case 1: // status bars
					clearLegacyUiFlags(View.SYSTEM_UI_FLAG_FULLSCREEN);
					// FLAG_FULLSCREEN on the window would keep the status bar hidden even with the
					// UI flag cleared, so both are removed.
					clearWindowFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					break;
				case 2: // navigation bars
					clearLegacyUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					break;
				case 8: { // IME
					// Use the given view if it is a text editor, otherwise the focused view
					// or the content view.
					View view = this.view;
					// While in edit mode or when the view is a text editor, the given view itself
					// takes focus. Otherwise the window's focused view is used.
					if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
						view = window.getCurrentFocus();
					} else {
						view.requestFocus();
					}
					if (view == null) {
						view = window.findViewById(android.R.id.content);
					}
					// The keyboard is only requested for a view that has window focus. Posting
					// defers the call to a later pass of the message loop, after the focus
					// request.
					if (view != null && view.hasWindowFocus()) {
						final View openOnData = view;
						openOnData.post(() -> showKeyboard(openOnData));
					}
					break;
				}
				default:
					// do nothing
					break;
			}
		}

		public static void showKeyboard(View view) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
		}

		public void addWindowFlags(int flags) {
			window.addFlags(flags);
		}

		public void clearWindowFlags(int flags) {
			window.clearFlags(flags);
		}

		/**
		 * Read-modify-write, so the other visibility flags are kept.
		 */
		public void addLegacyUiFlags(int flags) {
			final View view = window.getDecorView();
			view.setSystemUiVisibility(view.getSystemUiVisibility() | flags);
		}

		public void clearLegacyUiFlags(int flags) {
			final View view = window.getDecorView();
			view.setSystemUiVisibility(view.getSystemUiVisibility() & ~flags);
		}
	}
}
