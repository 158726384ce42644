/*
 * Binds the contacts layout, whose root is a ScrollView, to typed fields for a contacts layout, an
 * illustration, an inset-aware constraint layout and a message text. inflate creates the tree from
 * LayoutIds.contacts and calls bind, which resolves each child by ID in order and throws at the
 * first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.InsetsConstraintLayout;
import cc.zenbefen.theme.material.ZenbefenContactsLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

public final class ContactsBinding {
  /**
   * The same object as scrollView, since bind passes the root in for both.
   */
  private final ScrollView rootView;

  public final ZenbefenContactsLayout contactsLayout;

  public final ZenbefenIconIllustrationView illustrationView;

  public final InsetsConstraintLayout insetsLayout;

  public final ScrollView scrollView;

  public final TextView messageText;

  private ContactsBinding(ScrollView rootView, ZenbefenContactsLayout contactsLayout,
      ZenbefenIconIllustrationView illustrationView, InsetsConstraintLayout insetsLayout,
      ScrollView scrollView, TextView messageText) {
    this.rootView = rootView;
    this.contactsLayout = contactsLayout;
    this.illustrationView = illustrationView;
    this.insetsLayout = insetsLayout;
    this.scrollView = scrollView;
    this.messageText = messageText;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching and then calls addView itself, so the parent's layout params apply
   * while bind still receives the bare root; a null parent with attachToParent true fails at
   * addView.
   */
  public static ContactsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContactsBinding bind(View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = ViewIds.contactsLayout;
      ZenbefenContactsLayout contactsLayout = (ZenbefenContactsLayout) ViewBindings.findChildViewById(rootView, id);
      if (contactsLayout == null) {
        break missingId;
      }

      id = ViewIds.illustrationView;
      ZenbefenIconIllustrationView illustrationView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustrationView == null) {
        break missingId;
      }

      // Found under ViewIds.contentLayout even though the field is named insetsLayout; the cast
      // requires an InsetsConstraintLayout at this ID in this layout.
      id = ViewIds.contentLayout;
      InsetsConstraintLayout insetsLayout = (InsetsConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (insetsLayout == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by lookup; a root that is not a ScrollView throws
      // ClassCastException after the three lookups above succeed.
      ScrollView scrollView = (ScrollView) rootView;

      id = ViewIds.contactsMessageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new ContactsBinding((ScrollView) rootView, contactsLayout, illustrationView,
          insetsLayout, scrollView, messageText);
    }
    // For example, with only messageText absent, every earlier lookup passes and id ends as
    // contactsMessageText, whose resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
