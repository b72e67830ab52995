package utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.Upvote
import pl.taldedor.droid.ui.AuthActivity
import pl.taldedor.droid.ui.dialog.actions.ActionsDialog
import pl.taldedor.droid.ui.dialog.actions.model.ActionItem

/** Opens the action sheet with [actions]; the chosen one comes back as the result "ACTIONS". */
fun Fragment.showLinkActions(actions: MutableList<ActionItem>) {
    ActionsDialog().apply { arguments = bundleOf(ActionsDialog.ACTIONS to ArrayList(actions)) }
        .show(parentFragmentManager, ActionsDialog.RESULT)
}

/**
 * Opens the action sheet with those of [comment]'s actions that apply to it, as an entry's are
 * chosen; [onSelected] gets the sheet's result.
 */
fun Fragment.showCommentActions(comment: Comment, onSelected: (Bundle) -> Unit) {
    showLinkActions(ActionItem.COMMENT_ACTIONS.filter {
        when (it) {
            ActionItem.FAVORITE -> comment.actions.createFavourite && !comment.favourite
            ActionItem.UNFAVORITE -> comment.actions.deleteFavourite && comment.favourite
            ActionItem.EDIT -> comment.actions.update
            ActionItem.DELETE -> comment.actions.delete
            else -> true
        }
    }.toMutableList())
    setFragmentResultListener(ActionsDialog.RESULT) { _, result -> onSelected(result) }
}

/** Shows who voted up. */
fun Fragment.showVoters(voters: List<Upvote>) {
    AlertDialog.Builder(requireContext())
        .setTitle(R.string.action_upvoters)
        .setItems(voters.map { it.user.username }.toTypedArray(), null)
        .show()
}

/** Opens sign-in. */
fun Fragment.showLoginScreen() = requireContext().showLoginScreen()

fun Context.showLoginScreen() = startActivity(Intent(this, AuthActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

/** A click that follows another within half a second is ignored. */
fun View.setOnSafeClickListener(onClick: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 500) {
            last = now
            onClick(it)
        }
    }
}

fun View.onClick(onClick: (View) -> Unit) = setOnClickListener(onClick)

/** The toolbar's back arrow goes back to the previous screen. */
fun Fragment.setBackButton(toolbar: Toolbar) = toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
