/*
 * Resolves Android resource ids from a resource type and a name string, so code can reach layouts,
 * views, drawables, strings and other resources without compile-time R references. Each typed
 * getter passes its type name to getIdByName, which runs two lookups: reflection over the app's
 * generated R class, and Resources.getIdentifier. The getIdentifier result wins unless it is 0 or
 * 1. Otherwise the reflection result is used, and -1 is returned with an error log when that also
 * fails.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Field;

public class InflaterUtils {
	private static final String TAG = "lm_";

	/**
	 * Each type name is used both as the simple name of the nested R class (R$layout, R$id) and as
	 * the defType argument of getIdentifier.
	 */
	private static final String RES_LAYOUT = "layout";
	private static final String RES_ID = "id";
	private static final String RES_DRAWABLE = "drawable";
	private static final String RES_STRING = "string";
	private static final String RES_XML = "xml";
	private static final String RES_STYLE = "style";
	private static final String RES_COLOR = "color";
	private static final String RES_DIMEN = "dimen";
	private static final String RES_ANIM = "anim";
	private static final String RES_MENU = "menu";

	public static int getLayout(Context context, String name){
		return getIdByName(context, RES_LAYOUT, name);
	}

	public static int getId(Context context, String name){
		return getIdByName(context, RES_ID, name);
	}

	public static int getDrawable(Context context, String name){
		return getIdByName(context, RES_DRAWABLE, name);
	}

	public static int getStringId(Context context, String name){
		return getIdByName(context, RES_STRING, name);
	}

	/**
	 * Resolves the id under the rules of getIdByName, then reads the text through the context's
	 * Resources without checking the id first.
	 */
	public static String getString(Context context, String name){
		int id = getStringId(context, name);
		return context.getResources().getString(id);
	}

	public static int getXmlId(Context context, String name){
		return getIdByName(context, RES_XML, name);
	}

	public static int getStyleId(Context context, String name){
		return getIdByName(context, RES_STYLE, name);
	}

	public static int getColorId(Context context, String name){
		return getIdByName(context, RES_COLOR, name);
	}

	public static int getDimenId(Context context, String name){
		return getIdByName(context, RES_DIMEN, name);
	}

	public static int getAnimId(Context context, String name){
		return getIdByName(context, RES_ANIM, name);
	}

	public static int getMenuId(Context context, String name){
		return getIdByName(context, RES_MENU, name);
	}

	// Looks the id up by reflection on the app's generated R class
	private static int getIdByName1(Context context, String res, String name){
		int id = 0;
		try {
			String packageName = context.getPackageName();
			// The R class is looked up under getPackageName; if it is absent, the
			// ClassNotFoundException is caught and 0 is returned.
			Class<?> target = Class.forName(packageName + ".R");
			Class<?>[] list = target.getClasses();
			Class<?> curRes = null;
			for (int i = 0; i < list.length; i++) {
				// Nested class binary names look like pkg.R$layout, so the part after the dollar
				// sign is the resource type.
				String type = list[i].getName().split("\\$")[1];
				if (type.equals(res)) {
					curRes = list[i];
					break;
				}
			}

			if(null != curRes){
				Field field = curRes.getField(name);
				// Resource id fields are static, so the object passed to getInt is not read; an
				// unknown name throws NoSuchFieldException, which is caught and leaves 0.
				id = field.getInt(curRes);
			}
		}catch (ClassNotFoundException e){
			System.out.println("lm_getIdByName1 ClassNotFoundException");
		}catch (IllegalArgumentException e){
			System.out.println("lm_getIdByName1 IllegalArgumentException");
		}catch (SecurityException e){
			System.out.println("lm_getIdByName1 SecurityException");
		}catch (IllegalAccessException e){
			System.out.println("lm_getIdByName1 IllegalAccessException");
		}catch (NoSuchFieldException e){
			System.out.println("lm_getIdByName1 NoSuchFieldException");
		}catch (Exception e){
			e.printStackTrace();
		}
		return id;
	}

	// Looks the id up through Resources.getIdentifier
	private static int getIdByName2(Context context, String res, String name){
		int id = 0;
		try {
			Resources resources = context.getResources();
			String packageName = context.getPackageName();
			// getIdentifier returns 0 when no resource of that name and type exists.
			id = resources.getIdentifier(name, res, packageName);
		}catch (Exception e){
			e.printStackTrace();
		}

		return id;
	}

	private static int getIdByName(Context context, String res, String name){
		if(null == context){
			return -1;
		}
		int reflectionId = getIdByName1(context, res, name);
		int identifierId = getIdByName2(context, res, name);
		int id = -1;
		// Example: a missing name gives identifierId 0; if reflection then returns 0x7f030001,
		// that value is returned, otherwise id stays -1. An identifier of 1 is handled the same
		// way as 0.
		if(identifierId == 1 || identifierId == 0){
			if(reflectionId != 0){
				id = reflectionId;
			}else{
				Log.e(TAG, "InflaterUtils 存在SDK找不到的资源文件");
			}
		}else{
			id = identifierId;
		}

		return id;
	}

}
