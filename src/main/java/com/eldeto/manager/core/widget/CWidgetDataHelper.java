/*
 * Stores widget layouts as JSON strings in one private preferences file, one entry per target
 * keyed by its layout file name, and rebuilds panel lists from them. Saving puts the background
 * panel under "base" and the other panels under "items", and stamps version 72. Loading reads that
 * version: 72 or more goes through each panel class's loadObject, while 71, less or none goes
 * through a legacy parser that rebuilds panels from flat keys and a per-status "option" array. The
 * v2-to-v3 converter chains the legacy parser with the saver. Every public method reaches storage
 * through a lazily built singleton.
 */
package com.eldeto.manager.core.widget;

import android.content.Context;

import asia.eldeto.core.model.USharedPreferencesHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.eldeto.manager.core.widget.model.AbsWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.AbsWidgetsPanel;
import com.eldeto.manager.core.widget.model.BackGroundWidgetsPanel;
import com.eldeto.manager.core.widget.model.IconWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ImageWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.LineGraphWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.PieWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.ShapeWidgetsItemPanel;
import com.eldeto.manager.core.widget.model.TextWidgetsItemPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton preferences helper; the static methods below are its working interface and each
 * fetches the instance itself.
 */
public class CWidgetDataHelper extends USharedPreferencesHelper {
	/**
	 * Created on the first getInstance call that has a non-null context; later calls get this
	 * instance whatever context they pass.
	 */
	private static CWidgetDataHelper ourInstance = null;

	/**
	 * Returns null only while no instance exists and the context is null. The application context
	 * is stored so the singleton does not keep whichever component first called it.
	 */
	public static CWidgetDataHelper getInstance(final Context context) {
		if (ourInstance == null) {
			if (context == null) {
				return null;
			}
			ourInstance = new CWidgetDataHelper(context.getApplicationContext());
		}
		return ourInstance;
	}

	protected CWidgetDataHelper(Context context) {
		// All layout and back-up reads and writes go to this one file, so a target's layout and
		// its back-up data share one key.
		super(context, "WIDGET_LAYOUT_PREFERENCE", Context.MODE_PRIVATE);
	}

	//**************************************************************************
	// layout json

	public static boolean saveWidgetPanels(Context context, CWidgetManager.TARGET targetLayout, final List<AbsWidgetsPanel> panels) throws Exception {
		// Writes {"layout":{"layout_label":"MyLayout","base":{...},"items":[...]},"version":72}
		// under the target's layout file name; any null argument returns false with nothing
		// written.
		if(context == null || targetLayout == null || panels == null) return false;
		try{

			JsonObject layout = new JsonObject();
			JsonObject wrapper = new JsonObject();
			wrapper.addProperty("layout_label", "MyLayout");

			JsonArray items = new JsonArray();
			// Items keep the list order. A BackGroundWidgetsPanel goes to "base" instead, and if
			// the list holds several, the last one wins because add replaces the property.
			for(final AbsWidgetsPanel panel : panels){

				if(panel instanceof BackGroundWidgetsPanel){
					JsonObject base =panel.createJsonObject();
					if(base != null){
						wrapper.add("base", base);
					} else {
						// A background that cannot serialize aborts the save before anything is
						// written, so the stored layout stays as it was.
						return false;
					}
				} else {
					// Unlike the background, an item that serializes to null is dropped and the
					// save goes on.
					JsonObject item =panel.createJsonObject();
					if(item != null){
						items.add(item);
					}
				}
			}
			// With no items the key is omitted; both loaders test has("items") and then return
			// just the background.
			if(items.size() > 0){
				wrapper.add("items", items);
			}
			layout.add("layout", wrapper);

			// loadWidgetsPanels compares against this number: anything written here is read by the
			// current-format loader, while 71 or below selects the legacy parser.
			layout.addProperty("version", 72);

			CWidgetDataHelper helper = getInstance(context);
			final String jsonData = layout.toString();
			// False here means either no helper could be made or putString itself reported
			// failure.
			return helper != null && jsonData != null && helper.putString(targetLayout.getLayoutFileName(), jsonData);

		} catch(Exception e){
			// Any exception during serialization is printed and turned into false, so callers
			// rarely see the declared throws.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Converts a layout in the old (v2) format and saves it in the current format.
	 */
	public static boolean covertWidgetsPanelsVer2to3(Context context, String layout, CWidgetManager.TARGET targetLayout) {

		// The text is parsed as legacy whatever version field it holds, then saved through
		// saveWidgetPanels, which stamps version 72, so later loads of this target take the
		// current-format path.
		CWidgetDataHelper helper = getInstance(context);
		if(helper != null && layout != null) {

			try {
				JsonParser parser = new JsonParser();
				// Valid JSON that is not an object makes this cast throw, and the catch turns that
				// into false.
				JsonObject root = (JsonObject) parser.parse(layout);
				if(root != null){

					final ArrayList<AbsWidgetsPanel> panels = supportLoadWidgetsPanels(context, root);
					// A non-null result from the legacy reader always holds at least the
					// background; null comes back when its base lacks "type" or "label", and then
					// nothing is saved.
					if(panels != null && panels.size() > 0){
						return CWidgetDataHelper.saveWidgetPanels(context, targetLayout, panels);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	//**************************************************************************
	// back-up layout json

	public static String getBackUpLayoutData(Context context, CWidgetManager.TARGET target) {

		// Returns the raw JSON stored for the target, the same entry saveWidgetPanels writes and
		// loadWidgetsPanels reads, or null if nothing is stored or no helper exists.
		CWidgetDataHelper helper = getInstance(context);
		if(helper != null){
			return helper.getString(target.getLayoutFileName(), null);
		}
		return null;
	}

	/**
	 * Writes a previously read string back unchanged; null deletes the entry so a later load
	 * returns null, and false means no helper or a failed store operation.
	 */
	public static boolean setRestoreBackUpLayoutData(Context context, CWidgetManager.TARGET target, final String data) {

		CWidgetDataHelper helper = getInstance(context);
		if(helper != null){
			return data == null ? helper.remove(target.getLayoutFileName()) : helper.putString(target.getLayoutFileName(), data);
		}
		return false;
	}

	//**************************************************************************
	// layout json

	public static ArrayList<AbsWidgetsPanel> loadWidgetsPanels(Context context, CWidgetManager.TARGET target) {

		// Stays null when nothing is stored, no helper exists or parsing fails, so callers must
		// treat null as no layout rather than an empty one.
		ArrayList<AbsWidgetsPanel> panels = null;

		CWidgetDataHelper helper = getInstance(context);
		if(helper != null){
			final String layout = helper.getString(target.getLayoutFileName(), null);
			if(layout != null){
				try{
					JsonParser parser = new JsonParser();
					JsonObject root = (JsonObject)parser.parse(layout);
					if(root != null){

						// -1 stands for no readable version: a missing key or a value that
						// getAsInt rejects leaves it in place, which routes the layout to the
						// legacy parser.
						int ver = -1;
						try{
							if(root.has("version")){
								ver = root.get("version").getAsInt();
							}
						}catch(Exception e){
							e.printStackTrace();
						}

						// version 71 and below (or no version) use the legacy layout format
						if(ver <= 71){
							panels = supportLoadWidgetsPanels(context, root);
						} else {
							panels = loadWidgetsPanels(context, root);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return panels;
	}

	/**
	 * Current-format reader: builds the background with BackGroundWidgetsPanel.loadObject and each
	 * item with loadWidgetsItemPanel, returning a list whose first entry is always a background.
	 * Null comes back only for a null root or a stored base without "type".
	 */
	private static ArrayList<AbsWidgetsPanel> loadWidgetsPanels(Context context, JsonObject root) {

		if (root != null){
			try{
				ArrayList<AbsWidgetsPanel> panels = new ArrayList<>();

				// base
				BackGroundWidgetsPanel base = null;
				try{
					if(root.has("layout") && root.getAsJsonObject("layout").has("base") ){
						JsonObject bkObj = root.getAsJsonObject("layout").getAsJsonObject("base");
						if(bkObj.has("type")){
							// Only type 1 is a background; any other number leaves base null, so
							// the default below replaces it instead of failing the load.
							switch (bkObj.get("type").getAsInt()){
								case 1:
									base = BackGroundWidgetsPanel.loadObject(bkObj);
									break;
							}
						} else {
							// Unlike an unknown type, a missing "type" rejects the whole layout
							// and the caller gets null.
							return null; // failed
						}
					}
				}catch(Exception e){
					// A malformed base, such as "base" not being an object, is logged and replaced
					// by the default background instead of failing the load.
					e.printStackTrace();
				}
				// A default labelled "BackGround" is supplied whenever none was loaded, so index 0
				// of the result is always a BackGroundWidgetsPanel.
				if(base == null) {
					base = new BackGroundWidgetsPanel();
					base.setLabel("BackGround");
				}
				panels.add(base);

				// items
				try{
					if(root.has("layout") && root.getAsJsonObject("layout").has("items") ){
						JsonArray array = root.getAsJsonObject("layout").getAsJsonArray("items");
						// The catch sits outside the loop, so an entry that is not an object
						// throws here, ends the loop and keeps only the items read before it.
						for(int i=0; i<array.size(); i++){

							final AbsWidgetsItemPanel item = loadWidgetsItemPanel(context, (array.get(i)).getAsJsonObject());
							// Entries with a missing or unknown type come back null and are
							// skipped while the rest still load.
							if(item != null){
								panels.add(item);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				return panels;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Maps the stored "type" to its factory: 2 text, 3 icon, 4 image, 5 shape, 6 pie, 7 line
	 * graph. Any other number or a missing type yields null, and a factory exception is logged and
	 * also yields null, so this method does not throw in practice.
	 */
	private static AbsWidgetsItemPanel loadWidgetsItemPanel(Context context, JsonObject o) throws Exception {

		AbsWidgetsItemPanel panel = null;
		try {
			if (!o.has("type")) {
				return null; // failed
			} else {
				switch (o.get("type").getAsInt()) {
					case 2:
						panel = TextWidgetsItemPanel.loadObject(context, o);
						break;
					case 3:
						panel = IconWidgetsItemPanel.loadObject(context, o);
						break;
					case 4:
						panel = ImageWidgetsItemPanel.loadObject(context, o);
						break;
					case 5:
						panel = ShapeWidgetsItemPanel.loadObject(context, o);
						break;
					case 6:
						panel = PieWidgetsItemPanel.loadObject(context, o);
						break;
					case 7:
						panel = LineGraphWidgetsItemPanel.loadObject(context, o);
						break;
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return panel;
	}
	//**************************************************************************
	// legacy layout json

	private static ArrayList<AbsWidgetsPanel> supportLoadWidgetsPanels(Context context, JsonObject root) {

		// Legacy reader shaped like the current one, except the base must carry both "type" and
		// "label" and each panel is rebuilt field by field from flat keys rather than by the panel
		// classes' own loaders.
		if (root != null){
			try{
				ArrayList<AbsWidgetsPanel> panels = new ArrayList<>();

				// base
				BackGroundWidgetsPanel base = null;
				try{
					if(root.has("layout") && root.getAsJsonObject("layout").has("base") ){
						JsonObject bkObj = root.getAsJsonObject("layout").getAsJsonObject("base");
						// A base lacking either key rejects the whole layout with null; an unknown
						// type only falls back to the default background.
						if(bkObj.has("type") && bkObj.has("label")){
							switch (bkObj.get("type").getAsInt()){
								case 1:
									base = supportLoadBackGroundWidgetsPanel(bkObj);
									break;
							}
						} else {
							return null; // failed
						}
					}
				}catch(Exception e){
					// Exceptions from supportLoadBackGroundWidgetsPanel, such as a key holding the
					// wrong JSON type, land here and leave base null, so the default is used.
					e.printStackTrace();
				}
				// Index 0 is always a background here too, which is why the converter receives
				// either null or a non-empty list.
				if(base == null) {
					base = new BackGroundWidgetsPanel();
					base.setLabel("BackGround");
				}
				panels.add(base);

				// items
				try{
					if(root.has("layout") && root.getAsJsonObject("layout").has("items") ){
						JsonArray array = root.getAsJsonObject("layout").getAsJsonArray("items");
						// As in the current reader, an entry that is not an object ends the loop
						// but keeps earlier items; entries the item loader rejects are just
						// skipped.
						for(int i=0; i<array.size(); i++){

							final AbsWidgetsItemPanel item = supportLoadWidgetsItemPanel(context, (array.get(i)).getAsJsonObject());
							if(item != null){
								panels.add(item);
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				return panels;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Copies each flat legacy key onto a new background only when present, so absent keys keep the
	 * panel's own defaults. The function triple is always set, defaulting to id 0, db id -1 and no
	 * app name, and JSON null is tolerated only on the two string keys. Returns null only for a
	 * null object.
	 */
	private static BackGroundWidgetsPanel supportLoadBackGroundWidgetsPanel(JsonObject o) {

		BackGroundWidgetsPanel panel = null;
		if(o != null){

			panel = new BackGroundWidgetsPanel();
			if(o.has("label")) {
				panel.setLabel(o.get("label").getAsString());
			}
			if(o.has("margin_top")) {
				panel.setMarginTop(o.get("margin_top").getAsInt());
			}
			if(o.has("margin_bottom")) {
				panel.setMarginBottom(o.get("margin_bottom").getAsInt());
			}
			if(o.has("margin_left")) {
				panel.setMarginLeft(o.get("margin_left").getAsInt());
			}
			if(o.has("margin_right")) {
				panel.setMarginRight(o.get("margin_right").getAsInt());
			}

			// Defaults apply key by key: {"function_id":3} with no other function keys gives
			// setFunction(3, -1, null).
			int function_id = 0;
			int function_dbId = -1;
			String function_uri = null;
			if(o.has("function_id")) {
				function_id = o.get("function_id").getAsInt();
			}
			if(o.has("function_dbid")) {
				function_dbId = o.get("function_dbid").getAsInt();
			}
			if(o.has("function_appname") && !o.get("function_appname").isJsonNull()) {
				function_uri = o.get("function_appname").getAsString();
			}
			panel.setFunction(function_id, function_dbId, function_uri);

			if(o.has("background_use")) {
				panel.setBackGroundEnable(o.get("background_use").getAsBoolean());
			}
			if(o.has("background_color")) {
				panel.setBackGroundColor(o.get("background_color").getAsInt());
			}
			if(o.has("background_path") && !o.get("background_path").isJsonNull()) {
				panel.setBackGroundImagePath(o.get("background_path").getAsString());
			}
			if(o.has("background_x")) {
				panel.setOffSetX(o.get("background_x").getAsInt());
			}
			if(o.has("background_y")) {
				panel.setOffSetY(o.get("background_y").getAsInt());
			}
			if(o.has("background_alpha")) {
				panel.setBackGroundImageAlpha(o.get("background_alpha").getAsInt());
			}
		}
		return panel;
	}

	/**
	 * Builds a legacy item by passing "label" to the constructor chosen by "type" (2 text, 3 icon,
	 * 4 image, 5 shape, 6 pie, 7 line graph), then applies the flat item keys and each entry of
	 * the optional "option" array. A missing type or label, an unknown type, or any exception
	 * while reading returns null, so one bad field drops the whole item rather than keeping it
	 * partly filled.
	 */
	private static AbsWidgetsItemPanel supportLoadWidgetsItemPanel(Context context, JsonObject o) throws Exception {

		try{
			if(!o.has("type") || !o.has("label")){
				return null; // failed
			}

			AbsWidgetsItemPanel panel = null;
			switch (o.get("type").getAsInt()) {
				case 2:
					panel = new TextWidgetsItemPanel(o.get("label").getAsString());
					break;
				case 3:
					panel = new IconWidgetsItemPanel(o.get("label").getAsString());
					break;
				case 4:
					panel = new ImageWidgetsItemPanel(o.get("label").getAsString());
					break;
				case 5:
					panel = new ShapeWidgetsItemPanel(o.get("label").getAsString());
					break;
				case 6:
					panel = new PieWidgetsItemPanel(o.get("label").getAsString());
					break;
				case 7:
					panel = new LineGraphWidgetsItemPanel(o.get("label").getAsString());
					break;
			}

			if (panel != null) {

				// Item-level keys are applied before the per-status options; the two passes read
				// different keys.
				supportLoadSetWidgetItemBaseParams(context, panel, o);

				if (o.has("option")) {
					final JsonArray array = o.getAsJsonArray("option");
					// Each array entry describes one status, named by its own "status_number";
					// entries without one are skipped by the option reader.
					for (int i = 0; i < array.size(); i++) {
						supportLoadSetWidgetItemOptionParams(array.get(i).getAsJsonObject(), panel);
					}
				}

				return panel;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Applies the legacy keys that are not tied to a status: status, gravity from "anchor",
	 * offsets, padding, the function triple with the same defaults as the background, number and
	 * size. Type-specific keys only reach their types: "height" line graphs and shapes,
	 * "glaph_status" line graphs and pies, "shape_type" shapes, and "text" and "typeface_path"
	 * text panels; other panels ignore them.
	 */
	private static void supportLoadSetWidgetItemBaseParams(Context context, AbsWidgetsItemPanel panel, JsonObject o) {

		if (o.has("status")) {
			// The context goes to setStatus, the only setter here that takes it.
			panel.setStatus(context, o.get("status").getAsInt());
		}
		if (o.has("anchor")) {
			panel.setGravity(o.get("anchor").getAsInt());
		}
		if (o.has("offset_x")) {
			panel.setOffSetX(o.get("offset_x").getAsInt());
		}
		if (o.has("offset_y")) {
			panel.setOffSetY(o.get("offset_y").getAsInt());
		}
		if (o.has("padding")) {
			panel.setPadding(o.get("padding").getAsInt());
		}

		int function_id = 0;
		int function_dbId = -1;
		String function_uri = null;
		if(o.has("function_id")) {
			function_id = o.get("function_id").getAsInt();
		}
		if(o.has("function_dbid")) {
			function_dbId = o.get("function_dbid").getAsInt();
		}
		if(o.has("function_appname") && !o.get("function_appname").isJsonNull()) {
			function_uri = o.get("function_appname").getAsString();
		}
		panel.setFunction(function_id, function_dbId, function_uri);

		if (o.has("number")) {
			panel.setNumber(o.get("number").getAsInt());
		}
		if (o.has("size")) {
			panel.setSize(o.get("size").getAsInt());
		}
		if (o.has("height")) {
			if (panel instanceof LineGraphWidgetsItemPanel) {
				((LineGraphWidgetsItemPanel) panel).setHeight(o.get("height").getAsInt());
			} else if (panel instanceof ShapeWidgetsItemPanel) {
				((ShapeWidgetsItemPanel) panel).setHeight(o.get("height").getAsInt());
			}
		}
		if (o.has("glaph_status")) {
			if (panel instanceof LineGraphWidgetsItemPanel) {
				((LineGraphWidgetsItemPanel) panel).setGraphSliceId(o.get("glaph_status").getAsInt());
			} else if (panel instanceof PieWidgetsItemPanel) {
				((PieWidgetsItemPanel) panel).setGraphSliceId(o.get("glaph_status").getAsInt());
			}
		}
		if (panel instanceof ShapeWidgetsItemPanel && o.has("shape_type")) {
			((ShapeWidgetsItemPanel) panel).setShapeType(o.get("shape_type").getAsInt());
		}

		if (panel instanceof TextWidgetsItemPanel && o.has("text") && !o.get("text").isJsonNull()) {
			((TextWidgetsItemPanel) panel).setText(o.get("text").getAsString());
		}
		if(o.has("typeface_path") && !o.get("typeface_path").isJsonNull() && panel instanceof TextWidgetsItemPanel) {
			((TextWidgetsItemPanel) panel).setTypefacePath(o.get("typeface_path").getAsString());
		}
	}

	/**
	 * Applies one legacy option entry for the status named by "status_number", which each
	 * per-status setter receives as its second argument. Each key is routed by panel type and
	 * ignored for types that lack it; a null panel, null entry or missing "status_number" leaves
	 * the panel untouched.
	 */
	private static void supportLoadSetWidgetItemOptionParams(JsonObject o, AbsWidgetsItemPanel panel) {

		if (panel == null || o == null || !o.has("status_number")) {
			return; // failed
		}

		int statusNumber = o.get("status_number").getAsInt();
		if (0 <= statusNumber || 2 > statusNumber) {

			// Pie thickness, pie graph padding and slice padding are single values taken only from
			// the status-0 entry; the same keys in other entries are ignored.
			if (statusNumber == 0 && panel instanceof PieWidgetsItemPanel && o.has("thickness")) {
				((PieWidgetsItemPanel) panel).setThickness(o.get("thickness").getAsInt());
			}
			if (statusNumber == 0 && panel instanceof PieWidgetsItemPanel && o.has("graph_padding")) {
				((PieWidgetsItemPanel) panel).setGraphPadding(o.get("graph_padding").getAsInt());
			}
			if (statusNumber == 0 && o.has("slice_padding")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setSlicePadding(o.get("slice_padding").getAsInt());
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setSlicePadding(o.get("slice_padding").getAsInt());
				}
			}


			// From here on values are kept per status, so an array with entries for statuses 0 and
			// 1 fills both slots, e.g. {"status_number":1,"base_color":N} on a pie calls
			// setBaseColor(N, 1).
			if (o.has("base_color")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setBaseColor(o.get("base_color").getAsInt(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setBaseColor(o.get("base_color").getAsInt(), statusNumber);
				}
			}
			if (o.has("use_color")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setUseColor(o.get("use_color").getAsInt(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setUseColor(o.get("use_color").getAsInt(), statusNumber);
				}
			}

			if (o.has("peak_use")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setPeak(o.get("peak_use").getAsBoolean(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setPeak(o.get("peak_use").getAsBoolean(), statusNumber);
				}
			}
			if (o.has("peak")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setPeakVal(o.get("peak").getAsInt(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setPeakVal(o.get("peak").getAsInt(), statusNumber);
				}
			}
			if (o.has("peak_color")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setPeakColor(o.get("peak_color").getAsInt(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setPeakColor(o.get("peak_color").getAsInt(), statusNumber);
				}
			}

			if (o.has("value_size")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setValueSize(o.get("value_size").getAsInt(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setValueSize(o.get("value_size").getAsInt(), statusNumber);
				}
			}
			if (o.has("value_x")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setValueX(o.get("value_x").getAsInt(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setValueX(o.get("value_x").getAsInt(), statusNumber);
				}
			}
			if (o.has("value_y")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setValueY(o.get("value_y").getAsInt(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setValueY(o.get("value_y").getAsInt(), statusNumber);
				}
			}

			if (o.has("value_use")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setValueEnable(o.get("value_use").getAsBoolean(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setValueEnable(o.get("value_use").getAsBoolean(), statusNumber);
				}
			}
			if (o.has("mark_use")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setValueMarkEnable(o.get("mark_use").getAsBoolean(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setValueMarkEnable(o.get("mark_use").getAsBoolean(), statusNumber);
				}
			}

			if (o.has("value_color")) {
				if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setValueColor(o.get("value_color").getAsInt(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setValueColor(o.get("value_color").getAsInt(), statusNumber);
				}
			}

			// The image keys skip JSON null like the other string keys, so a null path leaves that
			// status's path unset.
			if (o.has("image_path") && !o.get("image_path").isJsonNull() && panel instanceof ImageWidgetsItemPanel) {
				((ImageWidgetsItemPanel) panel).setImagePath(o.get("image_path").getAsString(), statusNumber);
			}
			if (o.has("original_image_name") && !o.get("original_image_name").isJsonNull() && panel instanceof ImageWidgetsItemPanel) {
				((ImageWidgetsItemPanel) panel).setOriginalImageName(o.get("original_image_name").getAsString(), statusNumber);
			}

			// Option-level "typeface_path" serves only line graphs and pies; for text panels the
			// same key is read once from the item itself in the base pass.
			if (o.has("typeface_path") && !o.get("typeface_path").isJsonNull()) {
				if (panel instanceof LineGraphWidgetsItemPanel) {
					((LineGraphWidgetsItemPanel) panel).setTypefacePath(o.get("typeface_path").getAsString(), statusNumber);
				} else if (panel instanceof PieWidgetsItemPanel) {
					((PieWidgetsItemPanel) panel).setTypefacePath(o.get("typeface_path").getAsString(), statusNumber);
				}
			}

			// Color, the option flag and stroke size are shared by text, icon and shape panels,
			// while stroke color skips icons.
			if (o.has("color")) {
				if (panel instanceof TextWidgetsItemPanel) {
					((TextWidgetsItemPanel) panel).setColor(o.get("color").getAsInt(), statusNumber);
				} else if (panel instanceof IconWidgetsItemPanel) {
					((IconWidgetsItemPanel) panel).setColor(o.get("color").getAsInt(), statusNumber);
				} else if (panel instanceof ShapeWidgetsItemPanel) {
					((ShapeWidgetsItemPanel) panel).setColor(o.get("color").getAsInt(), statusNumber);
				}
			}
			// "subcolor" feeds the shape's gradient color; "grad_color" further down is the
			// boolean that switches the gradient on.
			if (panel instanceof ShapeWidgetsItemPanel && o.has("subcolor")) {
				((ShapeWidgetsItemPanel) panel).setGradColor(o.get("subcolor").getAsInt(), statusNumber);
			}
			if (o.has("option_use")) {
				if (panel instanceof TextWidgetsItemPanel) {
					((TextWidgetsItemPanel) panel).setOption(o.get("option_use").getAsBoolean(), statusNumber);
				} else if (panel instanceof IconWidgetsItemPanel) {
					((IconWidgetsItemPanel) panel).setOption(o.get("option_use").getAsBoolean(), statusNumber);
				} else if (panel instanceof ShapeWidgetsItemPanel) {
					((ShapeWidgetsItemPanel) panel).setOption(o.get("option_use").getAsBoolean(), statusNumber);
				}
			}
			if (o.has("stroke_size")) {
				if (panel instanceof TextWidgetsItemPanel) {
					((TextWidgetsItemPanel) panel).setStrokeSize(o.get("stroke_size").getAsInt(), statusNumber);
				} else if (panel instanceof IconWidgetsItemPanel) {
					((IconWidgetsItemPanel) panel).setStrokeSize(o.get("stroke_size").getAsInt(), statusNumber);
				} else if (panel instanceof ShapeWidgetsItemPanel) {
					((ShapeWidgetsItemPanel) panel).setStrokeSize(o.get("stroke_size").getAsInt(), statusNumber);
				}
			}
			if (o.has("stroke_color")) {
				if (panel instanceof TextWidgetsItemPanel) {
					((TextWidgetsItemPanel) panel).setStrokeColor(o.get("stroke_color").getAsInt(), statusNumber);
				} else if (panel instanceof ShapeWidgetsItemPanel) {
					((ShapeWidgetsItemPanel) panel).setStrokeColor(o.get("stroke_color").getAsInt(), statusNumber);
				}
			}
			if (panel instanceof TextWidgetsItemPanel && o.has("underline_size")) {
				((TextWidgetsItemPanel) panel).setUnderLineSize(o.get("underline_size").getAsInt(), statusNumber);
			}
			if (panel instanceof TextWidgetsItemPanel && o.has("underline_color")) {
				((TextWidgetsItemPanel) panel).setUnderLineColor(o.get("underline_color").getAsInt(), statusNumber);
			}

			// Shadow, line spacing and line scale keys reach text panels only, and "shadow_size"
			// becomes the shadow radius.
			if (panel instanceof TextWidgetsItemPanel && o.has("shadow_size")) {
				((TextWidgetsItemPanel) panel).setShadowRadius(o.get("shadow_size").getAsInt(), statusNumber);
			}
			if (panel instanceof TextWidgetsItemPanel && o.has("shadow_x")) {
				((TextWidgetsItemPanel) panel).setShadowX(o.get("shadow_x").getAsInt(), statusNumber);
			}
			if (panel instanceof TextWidgetsItemPanel && o.has("shadow_y")) {
				((TextWidgetsItemPanel) panel).setShadowY(o.get("shadow_y").getAsInt(), statusNumber);
			}
			if (panel instanceof TextWidgetsItemPanel && o.has("shadow_color")) {
				((TextWidgetsItemPanel) panel).setShadowColor(o.get("shadow_color").getAsInt(), statusNumber);
			}
			if (panel instanceof TextWidgetsItemPanel && o.has("line_spacing")) {
				((TextWidgetsItemPanel) panel).setLineSpacing(o.get("line_spacing").getAsInt(), statusNumber);
			}
			if (panel instanceof TextWidgetsItemPanel && o.has("line_scale_x")) {
				((TextWidgetsItemPanel) panel).setLineScaleX(o.get("line_scale_x").getAsInt(), statusNumber);
			}

			if (panel instanceof ImageWidgetsItemPanel && o.has("alpha")) {
				((ImageWidgetsItemPanel) panel).setAlpha(o.get("alpha").getAsInt(), statusNumber);
			}
			// "radius" applies to image, icon and shape panels, checked in that order.
			if (o.has("radius")) {
				if (panel instanceof ImageWidgetsItemPanel) {
					((ImageWidgetsItemPanel) panel).setRadius(o.get("radius").getAsInt(), statusNumber);
				} else if (panel instanceof IconWidgetsItemPanel) {
					((IconWidgetsItemPanel) panel).setRadius(o.get("radius").getAsInt(), statusNumber);
				} else if (panel instanceof ShapeWidgetsItemPanel) {
					((ShapeWidgetsItemPanel) panel).setRadius(o.get("radius").getAsInt(), statusNumber);
				}
			}
			if (panel instanceof TextWidgetsItemPanel && o.has("orient")) {
				((TextWidgetsItemPanel) panel).setOrientation(o.get("orient").getAsInt(), statusNumber);
			}
			if (panel instanceof ImageWidgetsItemPanel && o.has("scale")) {
				((ImageWidgetsItemPanel) panel).setImageScale(o.get("scale").getAsInt(), statusNumber);
			}
			if (panel instanceof IconWidgetsItemPanel && o.has("icon_id")) {
				((IconWidgetsItemPanel) panel).setIconKey(o.get("icon_id").getAsInt(), statusNumber);
			}
			if (panel instanceof IconWidgetsItemPanel && o.has("iconpadding")) {
				((IconWidgetsItemPanel) panel).setIconPadding(o.get("iconpadding").getAsInt(), statusNumber);
			}
			if (panel instanceof ShapeWidgetsItemPanel && o.has("grad_color")) {
				((ShapeWidgetsItemPanel) panel).setUseGrad(o.get("grad_color").getAsBoolean(), statusNumber);
			}
			if (panel instanceof ShapeWidgetsItemPanel && o.has("grad_angle")) {
				((ShapeWidgetsItemPanel) panel).setGradAngle(o.get("grad_angle").getAsInt(), statusNumber);
			}
			// Icons take their shape from "iconshape_type" per status, not from the item-level
			// "shape_type" that only shapes read.
			if (panel instanceof IconWidgetsItemPanel && o.has("iconshape_type")) {
				((IconWidgetsItemPanel) panel).setShapeType(o.get("iconshape_type").getAsInt(), statusNumber);
			}

			// Text, icon, shape and image panels keep a rotation per status, while line graphs and
			// pies hold a single rotation taken only from the status-0 entry.
			if (o.has("rotate")) {
				if (panel instanceof TextWidgetsItemPanel) {
					((TextWidgetsItemPanel) panel).setRotate(o.get("rotate").getAsInt(), statusNumber);
				} else if (panel instanceof IconWidgetsItemPanel) {
					((IconWidgetsItemPanel) panel).setRotate(o.get("rotate").getAsInt(), statusNumber);
				} else if (panel instanceof ShapeWidgetsItemPanel) {
					((ShapeWidgetsItemPanel) panel).setRotate(o.get("rotate").getAsInt(), statusNumber);
				} else if (panel instanceof ImageWidgetsItemPanel) {
					((ImageWidgetsItemPanel) panel).setRotate(o.get("rotate").getAsInt(), statusNumber);
				} else if (panel instanceof LineGraphWidgetsItemPanel && statusNumber == 0) {
					((LineGraphWidgetsItemPanel) panel).setRotate(o.get("rotate").getAsInt());
				} else if (panel instanceof PieWidgetsItemPanel && statusNumber == 0) {
					((PieWidgetsItemPanel) panel).setRotate(o.get("rotate").getAsInt());
				}
			}
		}
	}
}
