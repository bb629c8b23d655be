/*
 * Shows a device information report in three groups (base details, cloud box details and network
 * details) and handles the buttons that start, cancel, restart and send it. onViewCreated stores
 * the inflated root and starts a new PadInfoPresenter. The PadInfoView methods (bindViews,
 * setUpViews, resetViews, showHint and the three show methods) are how the fragment's screen gets
 * drawn; setPresenter stores the source that the listeners later fetch. The click listeners are
 * separate classes, and they reach the private buttons, loading views, presenter and state counter
 * through the static accessors. Every view field starts null and is filled by bindViews, so any
 * view method called before it throws an uninitialized-property exception.
 */
package com.fenvolio.pclass.func.info.padinfo;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.http.bean.PadInfoBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View half of the pad info screen. The presenter is created in onViewCreated and kept through
 * setPresenter. View fields stay null until bindViews binds them, and every use checks this,
 * throwing rather than returning null.
 */
public final class PadInfoFragment extends Fragment implements PadInfoView {
   /**
    * While this flag is set, isClosing returns true without asking the activity. onDestroy sets it
    * and onViewCreated clears it; nothing else writes it.
    */
   private boolean isDestroyed;
   /**
    * This field is written only by setPresenter. getPresenter throws for as long as it is still
    * null, so a listener that fires before a source is stored fails instead of receiving null.
    */
   private PadInfoSource presenter;
   /**
    * This is the root that onViewCreated receives, and it is the only tree bindViews searches. If
    * it is unset, bindViews throws on its first lookup before it binds any field.
    */
   private View baseView;
   private TextView hintTxt;
   private View startBtn;
   private View sendBtn;
   private View cancelBtn;
   private View reStartBtn;
   /**
    * p1, p11 and p17 are only made fake bold in setUpViews. No other method here reads them.
    */
   private TextView p1;
   private TextView p11;
   private TextView p17;
   /**
    * timeLoadingView and boxLoadingView are held as plain View, because only their visibility
    * matters. resetViews sets both to GONE, and the listeners reach them through
    * getTimeLoadingView and getBoxLoadingView.
    */
   private View timeLoadingView;
   private View boxLoadingView;
   /**
    * The fifteen value views begin here. resetViews sets each one to empty text, and showBaseInfo,
    * showPadInfo and showNetInfo each fill their own group.
    */
   private TextView nameTxt;
   private TextView otherAppTxt;
   private TextView deviceTypeTxt;
   private TextView httpTypeTxt;
   private TextView schoolTxt;
   private TextView pclassVersionTxt;
   private TextView deviceVersionTxt;
   private TextView timeTxt;
   private TextView wifiTxt;
   private TextView ipTxt;
   private TextView macTxt;
   private TextView dnsTxt;
   private TextView boxNameTxt;
   private TextView uuidTxt;
   private TextView actionControlTxt;
   /**
    * The fifteen label views begin here, one for each value above. Their colour shows a row's
    * progress: grid_label_normal after resetViews and color_info_done once a show method has
    * filled that row.
    */
   private TextView nameTagTxt;
   private TextView otherAppTagTxt;
   private TextView deviceTypeTagTxt;
   private TextView httpTypeTagTxt;
   private TextView schoolTagTxt;
   private TextView pclassVersionTagTxt;
   private TextView deviceVersionTagTxt;
   private TextView timeTagTxt;
   private TextView wifiTagTxt;
   private TextView ipTagTxt;
   private TextView macTagTxt;
   private TextView dnsTagTxt;
   private TextView boxNameTagTxt;
   private TextView uuidTagTxt;
   private TextView actionControlTagTxt;
   /**
    * This is a plain int with no range check, read and written only through the static getState
    * and setState. A new fragment starts it at 0, and neither resetViews nor any show method
    * changes it.
    */
   private int state;

   // Static accessors to the fragment's private state for the click listeners.
   public static final View getBoxLoadingView(PadInfoFragment fragment) {
      View view = fragment.boxLoadingView;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("boxLoadingView");
      }

      return view;
   }

   /**
    * This fails in the same way before bindViews. The button it returns is the one that
    * onHiddenChanged clicks in code and that showPadInfo and showNetInfo hide.
    */
   public static final View getCancelBtn(PadInfoFragment fragment) {
      View view = fragment.cancelBtn;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("cancelBtn");
      }

      return view;
   }

   /**
    * This fails until setPresenter has stored a source. Binding the views does not help here,
    * because the presenter field is set separately.
    */
   public static final PadInfoSource getPresenter(PadInfoFragment fragment) {
      PadInfoSource source = fragment.presenter;
      if (source == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
      }

      return source;
   }

   /**
    * This throws if bindViews has not run. showPadInfo and showNetInfo both make this button
    * visible when a pass ends.
    */
   public static final View getReStartBtn(PadInfoFragment fragment) {
      View view = fragment.reStartBtn;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("reStartBtn");
      }

      return view;
   }

   public static final View getSendBtn(PadInfoFragment fragment) {
      View view = fragment.sendBtn;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("sendBtn");
      }

      return view;
   }

   public static final View getStartBtn(PadInfoFragment fragment) {
      View view = fragment.startBtn;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("startBtn");
      }

      return view;
   }

   /**
    * There is no binding check here, because an int field cannot be null. It returns 0 until
    * setState is first called.
    */
   public static final int getState(PadInfoFragment fragment) {
      return fragment.state;
   }

   public static final View getTimeLoadingView(PadInfoFragment fragment) {
      View view = fragment.timeLoadingView;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("timeLoadingView");
      }

      return view;
   }

   /**
    * Any int is stored unchecked, including negatives. The value lasts across resetViews and the
    * show methods, because none of them write it.
    */
   public static final void setState(PadInfoFragment fragment, int state) {
      fragment.state = state;
   }

   /**
    * Sets the flag that isClosing reads; the flag is cleared again in onViewCreated.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      // The flag is set after super.onDestroy returns. The bound views and the stored presenter
      // are not released here, so they stay referenced until the fragment itself is collected.
      this.isDestroyed = true;
   }

   /**
    * Hiding the fragment while the cancel button is visible triggers the
    * cancel listener as if it were tapped. This stops a running pass rather than leaving it going
    * off screen. The visibility check keeps a hide outside a run from firing cancel.
    */
   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      // Only hide events are handled. When the fragment is shown again, nothing here restarts or
      // resumes a pass.
      if (hidden) {
         View cancelView = this.cancelBtn;
         if (cancelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelBtn");
         }

         // The cancel button is VISIBLE only while a pass is in progress, because showPadInfo and
         // the no-network branch of showNetInfo both set it to GONE. So hiding a finished screen
         // does not fire cancel.
         if (cancelView.getVisibility() == View.VISIBLE) {
            cancelView = this.cancelBtn;
            if (cancelView == null) {
               Intrinsics.throwUninitializedPropertyAccessException("cancelBtn");
            }

            // callOnClick runs the attached listener at once, on this thread. If no listener is
            // attached it only returns false, so this relies on setUpViews having installed
            // CancelClickListener.
            cancelView.callOnClick();
         }
      }

   }

   @Override
   @NotNull
   public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // With attachToRoot set to false, the layout's own root is returned and left unattached,
      // which is the form a fragment's view must take. Passing true would return the container
      // instead and attach the layout to it.
      View view = inflater.inflate(R.layout.layout_fragment_state, container, false);
      // The not-null check backs the @NotNull return type. An inflate that produced null would
      // throw here, not later in onViewCreated.
      Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…_state, container, false)");
      return view;
   }

   /**
    * isDestroyed is cleared here because onDestroy sets it. A fragment whose view is created again
    * must count as live once more. baseView has to be assigned before the presenter starts,
    * because bindViews reads it and throws when it is unset.
    */
   @Override
   public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
      // A null view throws before super.onViewCreated runs, so no state changes on that input.
      Intrinsics.checkParameterIsNotNull(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // Clearing the flag before the presenter starts means isClosing reports false for the whole
      // new pass, even though this fragment instance was destroyed once before.
      this.isDestroyed = false;
      // The presenter created on the next line is not stored by this method. The presenter field
      // changes only when setPresenter is called with a source.
      this.baseView = view;
      (new PadInfoPresenter(this)).start();
   }

   @Override
   public void setPresenter(@NotNull PadInfoSource presenter) {
      // A null presenter throws before the field is overwritten, so an earlier source stays in
      // place.
      Intrinsics.checkParameterIsNotNull(presenter, "presenter");
      this.presenter = presenter;
   }

   /**
    * Binds every view field from baseView and shows nothing. It must run before setUpViews, resetViews, the show* methods or any accessor, since each of those
    * throws UninitializedPropertyAccessException on an unbound field. Calling it again rebinds the
    * same views, because baseView is unchanged.
    */
   @Override
   public void bindViews() {
      // Every lookup below reads baseView again and repeats the null check. Since baseView is not
      // reassigned in this method, only the first check can fail.
      View root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      // findViewById searches the whole tree under the root. A missing id returns null and the
      // following check throws, so every id used below has to exist in layout_fragment_state.
      View found = root.findViewById(R.id.hintTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.hintTxt)");
      // The cast throws ClassCastException if the layout puts a different view type under this id.
      // The buttons and loading views are kept as plain View, so any view type works for them.
      this.hintTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.startBtn);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.startBtn)");
      this.startBtn = found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.sendBtn);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.sendBtn)");
      this.sendBtn = found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      // The view found under this id becomes cancelBtn. onHiddenChanged clicks it, and the end of
      // a pass hides it.
      found = root.findViewById(R.id.option_e);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.cancelBtn)");
      this.cancelBtn = found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.reStartBtn);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.reStartBtn)");
      this.reStartBtn = found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.p1);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.p1)");
      this.p1 = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.p11);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.p11)");
      this.p11 = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.p17);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.p17)");
      this.p17 = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      // From here the two loading views are bound. They need no cast, because this class changes
      // only their visibility.
      found = root.findViewById(R.id.timeLoadingView);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.timeLoadingView)");
      this.timeLoadingView = found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.boxLoadingView);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.boxLoadingView)");
      this.boxLoadingView = found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.nameTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.nameTxt)");
      this.nameTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.otherAppTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.otherAppTxt)");
      this.otherAppTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.deviceTypeTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.deviceTypeTxt)");
      this.deviceTypeTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.httpTypeTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.httpTypeTxt)");
      this.httpTypeTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.schoolTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.schoolTxt)");
      this.schoolTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.pclassVersionTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.pclassVersionTxt)");
      this.pclassVersionTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.deviceVersionTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.deviceVersionTxt)");
      this.deviceVersionTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      // The view found under this id becomes timeTxt, which showBaseInfo fills with either the
      // clock text or one of the two time error strings.
      found = root.findViewById(R.id.time_text);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.timeTxt)");
      this.timeTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.wifiTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.wifiTxt)");
      this.wifiTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.ipTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.ipTxt)");
      this.ipTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.macTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.macTxt)");
      this.macTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.dnsTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.dnsTxt)");
      this.dnsTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.boxNameTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.boxNameTxt)");
      this.boxNameTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.uuidTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.uuidTxt)");
      this.uuidTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.actionControlTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.actionControlTxt)");
      this.actionControlTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      // The label views are bound from here to the end. Their text comes from the layout, except
      // otherAppTagTxt, whose text setUpViews writes.
      found = root.findViewById(R.id.nameTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.nameTagTxt)");
      this.nameTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.otherAppTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.otherAppTagTxt)");
      this.otherAppTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.deviceTypeTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.deviceTypeTagTxt)");
      this.deviceTypeTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.httpTypeTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.httpTypeTagTxt)");
      this.httpTypeTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.schoolTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.schoolTagTxt)");
      this.schoolTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.pclassVersionTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.pclassVersionTagTxt)");
      this.pclassVersionTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.deviceVersionTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.deviceVersionTagTxt)");
      this.deviceVersionTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.timeTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.timeTagTxt)");
      this.timeTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.wifiTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.wifiTagTxt)");
      this.wifiTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.ipTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.ipTagTxt)");
      this.ipTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.macTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.macTagTxt)");
      this.macTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.dnsTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.dnsTagTxt)");
      this.dnsTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.boxNameTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.boxNameTagTxt)");
      this.boxNameTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      found = root.findViewById(R.id.uuidTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.uuidTagTxt)");
      this.uuidTagTxt = (TextView)found;
      root = this.baseView;
      if (root == null) {
         Intrinsics.throwUninitializedPropertyAccessException("baseView");
      }

      // After this last lookup, every view field is non-null. setUpViews, resetViews and the show
      // methods can then run without the uninitialized-property exception.
      found = root.findViewById(R.id.actionControlTagTxt);
      Intrinsics.checkExpressionValueIsNotNull(found, "baseView.findViewById(R.id.actionControlTagTxt)");
      this.actionControlTagTxt = (TextView)found;
   }

   /**
    * Styles the section labels, sets the user-type dependent label and attaches the start, cancel
    * and restart listeners. It reads fields bound in bindViews, so it must run after that. It
    * also needs the fragment attached, because getActivity() is used for the application context.
    */
   @Override
   public void setUpViews() {
      // Fake bold thickens the glyphs as they are drawn instead of switching to a bold typeface.
      // It therefore works even when the font has no bold face.
      TextView label = this.p1;
      if (label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("p1");
      }

      // getPaint returns the TextView's own paint object, so the flag set on it changes how this
      // view draws rather than a copy.
      TextPaint paint = label.getPaint();
      Intrinsics.checkExpressionValueIsNotNull(paint, "p1.paint");
      paint.setFakeBoldText(true);
      label = this.p11;
      if (label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("p11");
      }

      paint = label.getPaint();
      Intrinsics.checkExpressionValueIsNotNull(paint, "p11.paint");
      paint.setFakeBoldText(true);
      label = this.p17;
      if (label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("p17");
      }

      paint = label.getPaint();
      Intrinsics.checkExpressionValueIsNotNull(paint, "p17.paint");
      paint.setFakeBoldText(true);
      TextView tagView = this.otherAppTagTxt;
      if (tagView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("otherAppTagTxt");
      }

      String tagText;
      // A true result picks the axp_teacher string and a false one picks axp_student. The choice
      // is made only here; resetViews later changes this label's colour but keeps its text.
      if (LoginPrefs.isValidUserType(this.getActivity().getApplicationContext())) {
         tagText = this.getString(R.string.axp_teacher);
      } else {
         tagText = this.getString(R.string.axp_student);
      }

      // A full-width colon is appended, because this label's text is built in code rather than
      // taken from the layout.
      tagView.setText(tagText + "：");
      View button = this.startBtn;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("startBtn");
      }

      // Each listener receives this fragment and reaches its private members through the static
      // accessors. setOnClickListener keeps only one listener, so calling setUpViews again
      // replaces these listeners instead of adding more.
      button.setOnClickListener(new StartFetchClickListener(this));
      button = this.cancelBtn;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("cancelBtn");
      }

      // This listener also runs when onHiddenChanged clicks the button in code, so a hide and a
      // real tap follow the same path.
      button.setOnClickListener(new CancelClickListener(this));
      button = this.reStartBtn;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("reStartBtn");
      }

      // The send button gets no listener here. showPadInfo attaches one later, together with the
      // data it has to send.
      button.setOnClickListener(new RetryClickListener(this));
   }

   /**
    * Returns every row to its idle state. Labels get the idle colour, values are emptied, and both
    * loading indicators are set to View.GONE so they take no layout space. showBaseInfo,
    * showPadInfo and showNetInfo later switch their own labels to the finished colour.
    */
   public void resetViews() {
      // This first block sets all fifteen label colours to grid_label_normal, undoing the
      // color_info_done that the show methods apply.
      TextView textView = this.nameTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("nameTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.otherAppTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("otherAppTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.deviceTypeTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("deviceTypeTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.httpTypeTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("httpTypeTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.schoolTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("schoolTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.pclassVersionTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("pclassVersionTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.deviceVersionTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("deviceVersionTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.timeTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("timeTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.wifiTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("wifiTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.ipTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("ipTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.macTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("macTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.dnsTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dnsTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.boxNameTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("boxNameTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.uuidTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("uuidTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      textView = this.actionControlTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("actionControlTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.grid_label_normal));
      // This block sets the fifteen values to empty text. wifiTxt's colour is not reset, so after
      // a no-network pass it keeps color_info_error until showNetInfo succeeds.
      textView = this.nameTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("nameTxt");
      }

      textView.setText("");
      textView = this.otherAppTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("otherAppTxt");
      }

      textView.setText("");
      textView = this.deviceTypeTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("deviceTypeTxt");
      }

      textView.setText("");
      textView = this.httpTypeTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("httpTypeTxt");
      }

      textView.setText("");
      textView = this.schoolTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("schoolTxt");
      }

      textView.setText("");
      textView = this.pclassVersionTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("pclassVersionTxt");
      }

      textView.setText("");
      textView = this.deviceVersionTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("deviceVersionTxt");
      }

      textView.setText("");
      textView = this.timeTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("timeTxt");
      }

      textView.setText("");
      textView = this.wifiTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("wifiTxt");
      }

      textView.setText("");
      textView = this.ipTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("ipTxt");
      }

      textView.setText("");
      textView = this.macTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("macTxt");
      }

      textView.setText("");
      textView = this.dnsTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dnsTxt");
      }

      textView.setText("");
      textView = this.boxNameTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("boxNameTxt");
      }

      textView.setText("");
      textView = this.uuidTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("uuidTxt");
      }

      textView.setText("");
      textView = this.actionControlTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("actionControlTxt");
      }

      textView.setText("");
      // hintTxt and the buttons' visibility are not touched here. Only the rows and the two
      // loading indicators are returned to idle.
      View loadingView = this.timeLoadingView;
      if (loadingView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("timeLoadingView");
      }

      loadingView.setVisibility(View.GONE);
      loadingView = this.boxLoadingView;
      if (loadingView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("boxLoadingView");
      }

      loadingView.setVisibility(View.GONE);
   }

   /**
    * Requires hintTxt, bound in bindViews; a null msg is rejected before any view is touched.
    */
   public void showHint(@NotNull String msg) {
      // The new message replaces any earlier hint; nothing is appended to it.
      Intrinsics.checkParameterIsNotNull(msg, "msg");
      TextView textView = this.hintTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("hintTxt");
      }

      textView.setText(msg);
   }

   public void showBaseInfo(@NotNull PadInfoBean.BaseInfo info) {
      // A null bean throws before any view is recoloured, so the rows are never left half updated
      // by that input.
      Intrinsics.checkParameterIsNotNull(info, "t");
      TextView textView = this.nameTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("nameTagTxt");
      }

      // Only the first eight labels, from name through time, are marked done. The box and network
      // rows keep whatever colour they already had.
      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.otherAppTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("otherAppTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.deviceTypeTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("deviceTypeTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.httpTypeTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("httpTypeTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.schoolTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("schoolTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.pclassVersionTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("pclassVersionTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.deviceVersionTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("deviceVersionTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.timeTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("timeTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.nameTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("nameTxt");
      }

      // Values are copied straight from the bean. TextView displays a null text as empty, so a
      // null field leaves its row blank.
      textView.setText(info.getUserName());
      textView = this.otherAppTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("otherAppTxt");
      }

      textView.setText(info.getAxp());
      textView = this.deviceTypeTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("deviceTypeTxt");
      }

      textView.setText(info.getDeviceType());
      textView = this.httpTypeTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("httpTypeTxt");
      }

      TextView versionView;
      String text;
      // Only protocol 1 shows https; every other value, including 0 or 2, shows http. For example,
      // a bean whose protocol is 2 displays http.
      if (info.getProtocol() == 1) {
         text = "https";
      } else {
         text = "http";
      }

      textView.setText(text);
      textView = this.schoolTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("schoolTxt");
      }

      textView.setText(info.getSchoolName());
      textView = this.pclassVersionTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("pclassVersionTxt");
      }

      textView.setText(info.getVersion());
      versionView = this.deviceVersionTxt;
      if (versionView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("deviceVersionTxt");
      }

      // The device version row shows the bean's firmware type.
      text = info.getFirmwareType();
      versionView.setText(text);
      textView = this.timeTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("timeTxt");
      }

      // There are three cases. A time of 0 shows get_time_fail. A magnitude above 60000 shows
      // time_not_match, so 75000 and -75000 both count as a mismatch. Anything else, such as
      // 12000, shows a clock.
      if (info.getTime() == 0L) {
         text = this.getString(R.string.get_time_fail);
      } else if (Math.abs(info.getTime()) > 60000L) {
         text = this.getString(R.string.time_not_match);
      } else {
         // The clock shown comes from new Date(), the device's current time, not the bean's time
         // value. The format has a four-digit year and a 24-hour hour. A new formatter is built on
         // each call.
         SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
         text = format.format(new Date());
      }

      textView.setText(text);
   }

   public void showPadInfo(@NotNull final PadInfoBean data) {
      // A null bean throws before the placeholders are written.
      Intrinsics.checkParameterIsNotNull(data, "data");
      TextView textView = this.boxNameTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("boxNameTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.uuidTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("uuidTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.actionControlTagTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("actionControlTagTxt");
      }

      textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
      textView = this.boxNameTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("boxNameTxt");
      }

      // The three box rows are first set to "--". If there is no cloud box they show that
      // placeholder, rather than the empty text from resetViews or values left from an earlier
      // pass.
      textView.setText("--");
      textView = this.uuidTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("uuidTxt");
      }

      textView.setText("--");
      textView = this.actionControlTxt;
      if (textView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("actionControlTxt");
      }

      textView.setText("--");
      PadInfoBean.CloudBox cloudBox;
      TextView boxView;
      // Each row calls getCloudBox again and checks the result for null once more. If a later call
      // returned null, that row would get null text, shown as empty, instead of throwing.
      if (data.getCloudBox() != null) {
         boxView = this.boxNameTxt;
         if (boxView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("boxNameTxt");
         }

         cloudBox = data.getCloudBox();
         boxView.setText(cloudBox != null ? cloudBox.getName() : null);
         boxView = this.uuidTxt;
         if (boxView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("uuidTxt");
         }

         cloudBox = data.getCloudBox();
         boxView.setText(cloudBox != null ? cloudBox.getUuid() : null);
         boxView = this.actionControlTxt;
         if (boxView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionControlTxt");
         }

         cloudBox = data.getCloudBox();
         boolean actionEnabled;
         // Only an actionFlag of exactly 1 shows tag_on. Values such as 0, 2 or -1, and a null
         // box, all show tag_off.
         if (cloudBox != null && cloudBox.getActionFlag() == 1) {
            actionEnabled = true;
         } else {
            actionEnabled = false;
         }

         String actionText;
         if (actionEnabled) {
            actionText = this.getString(R.string.tag_on);
         } else {
            actionText = this.getString(R.string.tag_off);
         }

         boxView.setText(actionText);
      }

      String hint = this.getString(R.string.tag_in_finish);
      Intrinsics.checkExpressionValueIsNotNull(hint, "getString(R.string.tag_in_finish)");
      // This hint goes through showHint, so it replaces whatever hint the pass showed earlier.
      this.showHint(hint);
      View button = this.cancelBtn;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("cancelBtn");
      }

      // With cancel gone, a later hide of the fragment no longer fires CancelClickListener,
      // because onHiddenChanged checks this visibility.
      button.setVisibility(View.GONE);
      button = this.sendBtn;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("sendBtn");
      }

      button.setVisibility(View.VISIBLE);
      button = this.reStartBtn;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("reStartBtn");
      }

      button.setVisibility(View.VISIBLE);
      button = this.sendBtn;
      if (button == null) {
         Intrinsics.throwUninitializedPropertyAccessException("sendBtn");
      }

      // The listener keeps a reference to this data, which is why the parameter is final. Each
      // call installs a new listener, so sending always uses the bean from the most recent
      // showPadInfo.
      button.setOnClickListener(new SendReportClickListener(this, data));
   }

   public void showNetInfo(@Nullable PadInfoBean.NetInfo netInfo) {
      TextView textView;
      // A null netInfo ends the pass as a network failure. A non-null one fills the four network
      // rows.
      if (netInfo == null) {
         String hint = this.getString(R.string.hint_is_already_stop);
         Intrinsics.checkExpressionValueIsNotNull(hint, "getString(R.string.hint_is_already_stop)");
         // On failure only the wifi row is changed. Its label turns done, while its value shows
         // hint_no_network in the error colour. The ip, mac and dns rows are left as they were.
         this.showHint(hint);
         textView = this.wifiTagTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wifiTagTxt");
         }

         textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
         textView = this.wifiTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wifiTxt");
         }

         textView.setText(this.getString(R.string.hint_no_network));
         textView = this.wifiTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wifiTxt");
         }

         textView.setTextColor(this.getResources().getColor(R.color.color_info_error));
         View button = this.cancelBtn;
         if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelBtn");
         }

         // Cancel is hidden and restart is shown, but the send button's visibility is not changed
         // here, so it appears only after a showPadInfo.
         button.setVisibility(View.GONE);
         button = this.reStartBtn;
         if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reStartBtn");
         }

         button.setVisibility(View.VISIBLE);
      } else {
         textView = this.wifiTagTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wifiTagTxt");
         }

         // On success all four network labels are marked done.
         textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
         textView = this.ipTagTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ipTagTxt");
         }

         textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
         textView = this.macTagTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("macTagTxt");
         }

         textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
         textView = this.dnsTagTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dnsTagTxt");
         }

         textView.setTextColor(this.getResources().getColor(R.color.color_info_done));
         textView = this.wifiTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wifiTxt");
         }

         // The value colour has to be set here, because the failure branch paints wifiTxt with
         // color_info_error and resetViews does not restore it.
         textView.setTextColor(this.getResources().getColor(R.color.color_info_value));
         textView = this.wifiTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wifiTxt");
         }

         // A fixed prefix is placed before the network name. String concatenation turns a null
         // name into the text "null" instead of throwing.
         textView.setText("已连接至 " + netInfo.getWifi());
         textView = this.ipTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ipTxt");
         }

         textView.setText(netInfo.getIp());
         textView = this.macTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("macTxt");
         }

         textView.setText(netInfo.getMac());
         textView = this.dnsTxt;
         if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dnsTxt");
         }

         // This branch leaves the hint and the buttons unchanged; it only fills and recolours the
         // network rows.
         textView.setText(netInfo.getDNS());
      }

   }

   @Override
   public boolean isClosing() {
      // The || short-circuits, so getActivity is called only when isDestroyed is false. For
      // example, a live fragment whose activity has called finish still reports true.
      return this.isDestroyed || this.getActivity().isFinishing();
   }
}
