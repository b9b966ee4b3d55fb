/*
 * Maps layout resource ids to binding classes for the data binding library. A resource id is first
 * turned into a small positive local code through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then
 * picks the binding class from the root view's tag, which names the layout folder and file, so the
 * portrait ("layout/") and landscape ("layout-land/") variants of one layout can get different
 * classes. getLayoutId goes the other way, from a tag to the resource id, by comparing resource
 * entry names. collectDependencies adds the base adapters mapper, so layouts from that library are
 * covered as well.
 */
package com.velretec.valleza;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.RemoteDesktopToolbarBindingImpl;
import app.databinding.RemoteDesktopPanelBindingImpl;
import app.databinding.WifiScanBindingImpl;
import app.databinding.MenuPagerBindingImpl;
import app.databinding.MenuTabsBindingImpl;
import app.databinding.PresentationControlBindingImpl;
import app.databinding.MouseControlBindingImpl;
import app.databinding.RemoteControlBinding;
import app.databinding.RemoteControlBrowserBinding;
import app.databinding.ConstraintOverlayBinding;
import app.databinding.ConstraintPanelBinding;
import app.databinding.TouchpadScreenBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The local codes run from 1 to 8 and are all positive, because the lookup returns 0 for an id
   * it does not hold, and 0 marks a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYBROWSER = 1;

  private static final int LAYOUT_ACTIVITYEMULATION = 2;

  private static final int LAYOUT_ACTIVITYEMULATION1 = 3;

  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_ACTIVITYMENU = 5;

  private static final int LAYOUT_ACTIVITYPRESENTATION = 6;

  private static final int LAYOUT_MOUSEAIRFRAGMENT = 7;

  private static final int LAYOUT_TOUCHPADFRAGMENT = 8;

  /**
   * Maps a layout resource id to its local code. It is filled once in the static block below;
   * getDataBinder reads it by key and getLayoutId scans its keys by index.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    // Every layout that has a case in getDataBinder must be registered here. A layout left out
    // maps to 0, so getDataBinder returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_browser, LAYOUT_ACTIVITYBROWSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emulation, LAYOUT_ACTIVITYEMULATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emulation1, LAYOUT_ACTIVITYEMULATION1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_menu, LAYOUT_ACTIVITYMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_presentation, LAYOUT_ACTIVITYPRESENTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mouse_air_fragment, LAYOUT_MOUSEAIRFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.touchpad_fragment, LAYOUT_TOUCHPADFRAGMENT);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 fits the single dependency. The base adapters mapper answers for layouts
    // of that library, which this mapper does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For a layout id that is not registered, SparseIntArray.get returns 0. The check below then
    // fails and the method returns null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag on the root view names the layout folder and file, for example
      // "layout/activity_main_0". A known layout without a tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with the variants known for that layout. For example,
      // "layout-land/activity_menu_0" gives MenuTabsBindingImpl and "layout/activity_menu_0" gives
      // MenuPagerBindingImpl. Any other tag throws an IllegalArgumentException that quotes it.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBROWSER:  {
          if("layout-land/activity_browser_0".equals(tag)) {
            return new RemoteControlBrowserBinding(bindingComponent, view);
          }
          if("layout/activity_browser_0".equals(tag)) {
            return new RemoteControlBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_browser is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEMULATION:  {
          if("layout/activity_emulation_0".equals(tag)) {
            return new RemoteDesktopToolbarBindingImpl(bindingComponent, view);
          }
          if("layout-land/activity_emulation_0".equals(tag)) {
            return new RemoteDesktopPanelBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_emulation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEMULATION1:  {
          if("layout/activity_emulation1_0".equals(tag)) {
            return new ConstraintOverlayBinding(bindingComponent, view);
          }
          if("layout-land/activity_emulation1_0".equals(tag)) {
            return new ConstraintPanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_emulation1 is invalid. Received: " + tag);
        }
        // activity_main, activity_presentation and mouse_air_fragment accept only their "layout/"
        // tag, so a "layout-land/" tag for them throws.
        case  LAYOUT_ACTIVITYMAIN:  {
          if("layout/activity_main_0".equals(tag)) {
            return new WifiScanBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMENU:  {
          if("layout-land/activity_menu_0".equals(tag)) {
            return new MenuTabsBindingImpl(bindingComponent, view);
          }
          if("layout/activity_menu_0".equals(tag)) {
            return new MenuPagerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRESENTATION:  {
          if("layout/activity_presentation_0".equals(tag)) {
            return new PresentationControlBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_presentation is invalid. Received: " + tag);
        }
        case  LAYOUT_MOUSEAIRFRAGMENT:  {
          if("layout/mouse_air_fragment_0".equals(tag)) {
            return new MouseControlBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mouse_air_fragment is invalid. Received: " + tag);
        }
        // Both variants of touchpad_fragment produce the same binding class,
        // TouchpadScreenBindingImpl.
        case  LAYOUT_TOUCHPADFRAGMENT:  {
          if("layout-land/touchpad_fragment_0".equals(tag)) {
            return new TouchpadScreenBindingImpl(bindingComponent, view);
          }
          if("layout/touchpad_fragment_0".equals(tag)) {
            return new TouchpadScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for touchpad_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the lookup.
    return null;
  }

  /**
   * Handles layouts whose binding spans several root views. Every path through it returns null or
   * throws.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // An empty array returns null before any lookup, so views[0] below always exists.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout, only the first view's tag is checked. A missing tag throws; otherwise
    // the method falls through to null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown layout.
    if (tag == null) {
      return 0;
    }
    // The tag reads "layout/<name>_0" or "layout-land/<name>_0".
    String name = tag.substring(tag.indexOf('/') + 1, tag.lastIndexOf('_'));
    // For "layout-land/touchpad_fragment_0", the slash sits at index 11 and the last underscore
    // comes before "0", so name is "touchpad_fragment". A tag without an underscore makes
    // substring throw.
    for (int i = 0; i < INTERNAL_LAYOUT_ID_LOOKUP.size(); i++) {
      int layoutId = INTERNAL_LAYOUT_ID_LOOKUP.keyAt(i);
      // Each registered id's resource entry name is read from App.instance's resources, so
      // App.instance must be set before this runs. The first id whose name matches is returned.
      if (App.instance.getResources().getResourceEntryName(layoutId).equals(name)) {
        return layoutId;
      }
    }
    // A name that matches none of the eight registered layouts gives 0.
    return 0;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Only the two binding ids BR.viewModel and BR._all have names here; any other id gives null.
    return localId == BR.viewModel ? "viewModel" : localId == BR._all ? "_all" : null;
  }
}
