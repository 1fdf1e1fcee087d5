package com.intuit.qbharmony;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.intuit.qbharmony.util.Utils;

/**
 * PermissionEducateActivity
 * <p>
 * Permission Educate activity. Activity display permission message and let user to request permission.
 */
public class PermissionEducateActivity extends AppCompatActivity implements Animation.AnimationListener {

	public static final String TAG = PermissionEducateActivity.class.getSimpleName();

	public static final String PERMISSION_GROUP_KEY = "PermissionGroup";
	public static final String IS_EDUCATE_KEY = "IsEducate";

	// Supported PermissionGroup values
	public static final String CAMERA = "Camera";
	public static final String CONTACTS = "Contacts";
	public static final String LOCATION = "Location";
	public static final String MICROPHONE = "Microphone";

	public String permissionGroup;
	public boolean educate;

	public TextView titleView;
	public TextView textView;
	public ImageView iconView;
	public Button button;
	public ViewGroup cardView;

	public boolean backEnabled;
	public boolean restored = false;

	/**
	 * Returns a new {@link Intent} that can be used to start a {@link PermissionEducateActivity}
	 *
	 * @param context      A {@link Context} for launching the {@link Intent}
	 * @param permission   Permission group, one of CAMERA, CONTACTS, LOCATION or MICROPHONE
	 * @param isUnattended True to request the permission, false to direct the user to the settings
	 * @return The intent
	 */
	public static Intent newIntent(final Context context, final String permission, final boolean isUnattended) {

		Intent intent = new Intent(context, PermissionEducateActivity.class);
		// An existing instance is brought to the front instead of a second one being stacked.
		intent.setFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_FROM_BACKGROUND);
		intent.putExtra(PERMISSION_GROUP_KEY, permission);
		// isUnattended is stored under IS_EDUCATE_KEY. True shows the request button; false shows
		// settings directions.
		intent.putExtra(IS_EDUCATE_KEY, isUnattended);
		return intent;
	}

	/**
	 * Override {@link AppCompatActivity#finish()}
	 * <p>
	 * Rotates the card out before the activity is actually finished in {@link #onAnimationEnd(Animation)}.
	 */
	@Override
	public void finish() {

		// finish() does not close the activity right away. It swings the card out by -45 degrees
		// about a pivot below the card, and super.finish() runs in onAnimationEnd. For a 200x100
		// card the pivot is (100, 300). cardView must already be set, so finish() must not be
		// called before onCreate finds the card.
		RotateAnimation rotate = new RotateAnimation(0, -45, cardView.getWidth() / 2.0f, 3.0f * cardView.getHeight());
		rotate.setDuration(300);
		rotate.setAnimationListener(this);
		cardView.startAnimation(rotate);
	}

	/**
	 * Override {@link Animation.AnimationListener#onAnimationEnd(Animation)}
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		cardView.setVisibility(View.INVISIBLE);
		// super.finish() skips the overridden finish(), so the exit animation is not started
		// again.
		super.finish();
	}

	/**
	 * Override {@link Animation.AnimationListener#onAnimationRepeat(Animation)}
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {}

	/**
	 * Override {@link Animation.AnimationListener#onAnimationStart(Animation)}
	 */
	@Override
	public void onAnimationStart(Animation animation) {}

	/**
	 * Override {@link AppCompatActivity#onBackPressed()}
	 * <p>
	 * Back is only handled when the current permission group allows it.
	 */
	@Override
	public void onBackPressed() {

		// backEnabled is set only by the group switch in onCreate.
		if (backEnabled) {
			super.onBackPressed();
		}
	}

	/**
	 * Override {@link AppCompatActivity#onCreate(Bundle)}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Set orientation change based on if device is a phone or tablet
		// Set orientation change based on if host app we are in supports it
		Context application = this.getApplicationContext();
		// The orientation is locked only when the application implements IHarmonyApplication and
		// returns false. Otherwise the manifest orientation stays.
		if (IHarmonyApplication.class.isAssignableFrom(application.getClass()) &&
				!((IHarmonyApplication) application).allowOrientationChange()) {
			if (Utils.isTablet(this)) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// Restored from bundle. Don't animate!
			restored = true;
		}
		setContentView(R.layout.permission_educate);

		permissionGroup = getIntent().getStringExtra(PERMISSION_GROUP_KEY);
		if (permissionGroup == null) {
			permissionGroup = "";
		}
		// A missing extra counts as request mode (true).
		educate = getIntent().getBooleanExtra(IS_EDUCATE_KEY, true);

		cardView = (ViewGroup) findViewById(R.id.card);

		// restored is set before the listener is added, so the entry animation is scheduled at
		// most once per instance. A state bundle also marks restored, so recreated activities
		// never animate in.
		if (!restored) {
			restored = true;
			// Delay animation until display is done in order to know display size
			cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					// The listener removes itself so the rotation runs only on the first layout
					// pass. By then the card has real width and height for the pivot; before
					// layout both are 0.
					cardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// No entry animation while the activity is being torn down for a configuration
					// change.
					if (!isChangingConfigurations()) {
						RotateAnimation rotate = new RotateAnimation(45, 0, cardView.getWidth() / 2.0f, 3.0f * cardView.getHeight());
						rotate.setDuration(300);
						cardView.startAnimation(rotate);
					}
				}
			});
		}

		iconView = (ImageView) findViewById(R.id.icon);
		titleView = (TextView) findViewById(R.id.title);
		textView = (TextView) findViewById(R.id.text);

		button = (Button) findViewById(R.id.button);
		InstrumentationCallbacks.setOnClickListenerCalled(button, new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent resultIntent = new Intent();
				// The result repeats the group and mode shown, then finish() plays the exit
				// animation before closing.
				resultIntent.putExtra(PERMISSION_GROUP_KEY, getPermissionGroup(PermissionEducateActivity.this));
				resultIntent.putExtra(IS_EDUCATE_KEY, isEducate(PermissionEducateActivity.this));
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});

		// Configure activity based on value of PERMISSION_GROUP_KEY
		int buttonText = educate ? R.string.permission_request : R.string.permission_settings;
		int icon, permission, title, text;
		switch (permissionGroup) {
			case CAMERA:
				backEnabled = true;
				icon = R.drawable.img_settings_camera;
				permission = R.string.permission_camera;
				title = R.string.permission_camera_title;
				text = R.string.permission_camera_text;
				break;
			case CONTACTS:
				backEnabled = true;
				icon = R.drawable.img_settings_contact;
				permission = R.string.permission_contacts;
				title = R.string.permission_contacts_title;
				text = R.string.permission_contacts_text;
				break;
			case LOCATION:
				// Location turns off back, so the user can leave only through the button.
				backEnabled = false;
				icon = R.drawable.img_settings_location;
				permission = R.string.permission_location;
				title = R.string.permission_location_title;
				text = R.string.permission_location_text;
				break;
			case MICROPHONE:
				backEnabled = true;
				icon = R.drawable.img_settings_audio;
				permission = R.string.permission_microphone;
				title = R.string.permission_microphone_title;
				text = R.string.permission_microphone_text;
				break;
			// For a missing or unknown group (null becomes "" above), onCreate returns before
			// icon, texts and button label are set. backEnabled keeps its default false, so back
			// is ignored.
			default:
				String.format("Unsupported PermissionGroup: %s", permissionGroup);
				return;
		}

		if (iconView != null) {
			iconView.setImageResource(icon);
		}
		if (titleView != null) {
			titleView.setText(title);
		}
		if (textView != null) {

			String textValue = getString(text);
			// In settings mode the body gets a blank line plus directions that name the
			// permission.
			if (!educate) {
				String directions = getString(R.string.settings_direction, getString(permission));
				textValue += "\n\n" + directions;
			}
			textView.setText(textValue);
		}
		if (button != null) {
			button.setText(buttonText);
		}
	}

	/**
	 * Override {@link AppCompatActivity#onPostResume()}
	 */
	@Override
	public void onPostResume() {

		super.onPostResume();
		if (!restored) {
			restored = true;
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {}
			});
		}
	}

	/**
	 * Returns the permission group shown by the given activity.
	 */
	public static String getPermissionGroup(PermissionEducateActivity activity) {
		return activity.permissionGroup;
	}

	/**
	 * Returns whether the given activity requests the permission (true) or directs to the settings (false).
	 */
	public static boolean isEducate(PermissionEducateActivity activity) {
		return activity.educate;
	}
}
