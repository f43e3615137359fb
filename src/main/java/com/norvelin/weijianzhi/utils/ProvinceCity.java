/*
 * Reads the raw XML resource of provinces and cities with a pull parser and returns either the
 * province names or a map from province name to its cities, both in the order the provinces
 * appear. Both public methods go through parse, which fills a list of {id, name} pairs from each
 * <p> element and groups cities by the text of their provinceId child. initData then joins the two
 * on the province id. Nothing is cached: each call opens and parses the resource again, and a
 * parse error yields whatever was read before it rather than an exception.
 */
package com.norvelin.weijianzhi.utils;

import android.content.res.Resources;
import android.util.Log;
import android.util.Xml;

import com.norvelin.weijianzhi.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市数据, 读自 res/raw/locationare.xml: &lt;p id name/&gt; 为省, &lt;c&gt; 为市(子元素 id, provinceId,
 * engf, name), 市按 provinceId 归到省下.
 */
public class ProvinceCity {

	/**
	 * Used only for cities here: id and name hold the trimmed text of the <id> and <name> children
	 * of a <c> element.
	 */
	public static class ProvinceAndCity implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String id;
	}

	/**
	 * 省名 -> 该省的市, 按文件中省的顺序.
	 */
	public static Map<String, List<ProvinceAndCity>> initData(Resources resources) {
		List<String[]> provinces = new ArrayList<String[]>();
		// Keyed by provinceId text, so a HashMap is enough; the order comes from the provinces
		// list.
		Map<String, List<ProvinceAndCity>> citys = new HashMap<String, List<ProvinceAndCity>>();
		parse(resources, provinces, citys);

		// LinkedHashMap keeps insertion order, which is the order of <p> elements. If two
		// provinces share a name, the later city list replaces the earlier one but the key keeps
		// its first position.
		Map<String, List<ProvinceAndCity>> data = new LinkedHashMap<String, List<ProvinceAndCity>>();
		for (String[] province : provinces) {
			List<ProvinceAndCity> list = citys.get(province[0]);
			// Cities whose provinceId matches no <p> id are dropped. A province with no matching
			// cities still appears, with an empty list. For example, <p id="x" name="A"/> collects
			// every city whose provinceId text is "x".
			data.put(province[1], list == null ? new ArrayList<ProvinceAndCity>() : list);
		}
		return data;
	}

	/**
	 * 省名, 按文件中的顺序.
	 */
	public static List<String> initDataCity(Resources resources) {
		List<String[]> provinces = new ArrayList<String[]>();
		// Cities are parsed into a map that is thrown away; only the province list is used.
		parse(resources, provinces, new HashMap<String, List<ProvinceAndCity>>());

		List<String> names = new ArrayList<String>();
		for (String[] province : provinces) {
			names.add(province[1]);
		}
		return names;
	}

	/**
	 * provinces 得到 {id, name}, citys 得到 provinceId -> 市.
	 */
	private static void parse(Resources resources, List<String[]> provinces,
			Map<String, List<ProvinceAndCity>> citys) {
		// The stream is closed in the finally block whether parsing succeeds or fails.
		InputStream in = resources.openRawResource(R.raw.locationare);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			// city is non-null only between a <c> start and its end, so id, provinceId and name
			// tags outside a <c> are ignored.
			ProvinceAndCity city = null;
			String provinceId = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events, but tag is only compared on START_TAG and
				// END_TAG.
				String tag = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if ("p".equals(tag)) {
						provinces.add(new String[] { parser.getAttributeValue(null, "id"),
								parser.getAttributeValue(null, "name") });
					} else if ("c".equals(tag)) {
						city = new ProvinceAndCity();
						// Reset at each <c> so a city without a provinceId child does not inherit
						// the previous city's province. Such a city is stored under a null key.
						provinceId = null;
					} else if (city != null && "id".equals(tag)) {
						// nextText reads the element's text and leaves the parser on its END_TAG,
						// which the next() at the bottom of the loop then steps past.
						city.id = parser.nextText().trim();
					} else if (city != null && "provinceId".equals(tag)) {
						provinceId = parser.nextText().trim();
					} else if (city != null && "name".equals(tag)) {
						city.name = parser.nextText().trim();
					}
				} else if (eventType == XmlPullParser.END_TAG && "c".equals(tag) && city != null) {
					// A city is only filed when its </c> is reached, after all of its children
					// have been read.
					List<ProvinceAndCity> list = citys.get(provinceId);
					if (list == null) {
						list = new ArrayList<ProvinceAndCity>();
						citys.put(provinceId, list);
					}
					list.add(city);
					// Cleared so later id or name tags are not written into an already filed city.
					city = null;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any exception ends parsing. The lists keep what was added before the error, so
			// callers may get partial or empty data.
			Log.e("ProvinceCity", "locationare", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
