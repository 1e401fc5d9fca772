/*
 * Drives the panel for saving the current mix as a named favorite: a colour-bar preview, a name
 * field and an add button. The add button starts disabled, and a text watcher enables it only
 * while the field holds at least one character. As a result, the listener's onAddFavorite only
 * fires once something has been typed. collapse disables the field and shrinks the panel over the
 * same duration as a favorite row, while hide removes it at once.
 */
package net.veldelia.goodapp.huawei.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.Map;

import net.veldelia.goodapp.huawei.R;
import net.veldelia.goodapp.huawei.animation.HeightAnimation;
import net.veldelia.goodapp.huawei.model.Sound;
import net.veldelia.goodapp.huawei.model.SoundTrack;

public class NewFavoritePanel
{
	private ViewGroup root;
	private NewFavoriteListener listener;
	private EditText nameInput;
	private View addButton;
	private ColorfulBar colorfulBar;

	public NewFavoritePanel(ViewGroup root, NewFavoriteListener listener)
	{
		this.root = root;
		this.listener = listener;
		colorfulBar = (ColorfulBar) root.findViewById(R.id.colorful_bar);

		bindAddButton();
		bindNameField();
	}

	public void setVolumes(Map<Sound, SoundTrack> volumes)
	{
		// A null map is ignored, leaving the bar's previous segments in place.
		if (volumes != null) {
			colorfulBar.setSounds(volumes);
		}
	}

	public void hide()
	{
		root.setVisibility(View.GONE);
	}

	public void collapse()
	{
		// Disabling the field first stops further typing while the panel shrinks.
		nameInput.setEnabled(false);

		HeightAnimation heightAnim = new HeightAnimation(root, root.getHeight(), false);
		heightAnim.setDuration(root.getResources().getInteger(R.integer.favorite_bar_collapse_duration));

		root.startAnimation(heightAnim);
	}

	private void bindAddButton()
	{
		addButton = root.findViewById(R.id.btn_add);
		// Disabled from the start because the name field begins empty and the watcher has not run
		// yet.
		addButton.setEnabled(false);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onAddFavorite(getEnteredName());
				}
			}
		});
	}

	private void bindNameField()
	{
		nameInput = (EditText) root.findViewById(R.id.new_favorite_name);
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any non-empty text enables the button, even spaces alone; clearName sets empty
				// text, which runs this watcher and disables the button again.
				setAddEnabled(editable.toString().length() > 0);
			}
		});
	}

	public void clearName()
	{
		nameInput.setText("");
	}

	private String getEnteredName()
	{
		return nameInput.getText().toString();
	}

	private void setAddEnabled(boolean isEnabled)
	{
		addButton.setEnabled(isEnabled);
	}

	public interface NewFavoriteListener
	{
		void onAddFavorite(String name);
	}
}
