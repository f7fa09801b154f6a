package com.prisato.game.base;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment base; subclasses build their own view and window.
 */
public class BaseDialogFragment extends DialogFragment {
}
