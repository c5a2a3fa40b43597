/*
 * Wraps one SVProgressHUD and shows loading, success or error messages with a black mask.
 * showLoading does nothing while a HUD is already showing, so the first message stays up. Success
 * and error are shown every time, and dismiss only acts when something is showing.
 */
package info.cd120.app.doctor.lib_module.view.svprogresshub;

import android.content.Context;

public class SVProgress {

	private SVProgressHUD svProgressHUD;

	public SVProgress(Context context) {
		svProgressHUD = new SVProgressHUD(context);
	}

	public void showLoading(String message) {
		if (!svProgressHUD.isShowing()) {
			svProgressHUD.showWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
		}
	}

	public void showSuccess(String message) {
		svProgressHUD.showSuccessWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
	}

	public void showError(String message) {
		svProgressHUD.showErrorWithStatus(message, SVProgressHUD.SVProgressHUDMaskType.Black);
	}

	public boolean isShowing() {
		return svProgressHUD.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			svProgressHUD.dismiss();
		}
	}
}
