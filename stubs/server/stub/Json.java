/*
 * Stands in for a JSON library on the side of the replacement VK servers (VkServer): reads stubs/data.json and writes
 * the answers. Plain JDK types only, so that it works the same inside and outside Robolectric's sandbox.
 */
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String text;
	private int at;

	private Json(String text) {
		this.text = text;
	}

	/** Objects become LinkedHashMaps, arrays ArrayLists, numbers Longs or Doubles; an escaped character stands for itself. */
	static Object parse(String text) {
		return new Json(text).value();
	}

	private Object value() {
		skip();
		char c = text.charAt(at);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			if (close('}'))
				return map;
			do {
				String key = (String) value();
				skip();
				at++;
				map.put(key, value());
				skip();
			} while (text.charAt(at++) == ',');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			if (close(']'))
				return list;
			do {
				list.add(value());
				skip();
			} while (text.charAt(at++) == ',');
			return list;
		}
		if (c == '"') {
			StringBuilder out = new StringBuilder();
			at++;
			for (char d; (d = text.charAt(at++)) != '"'; ) {
				out.append(d == '\\' ? text.charAt(at++) : d);
			}
			return out.toString();
		}
		int start = at;
		while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0)
			at++;
		String word = text.substring(start, at);
		if (word.equals("null"))
			return null;
		if (word.equals("true") || word.equals("false"))
			return Boolean.valueOf(word);
		return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
	}

	private boolean close(char end) {
		at++;
		skip();
		if (text.charAt(at) != end)
			return false;
		at++;
		return true;
	}

	private void skip() {
		while (Character.isWhitespace(text.charAt(at)))
			at++;
	}

	/** Writes JSON as VK does, slashes escaped. */
	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object value, StringBuilder out) {
		if (value instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				out.append(sep);
				write(e.getKey(), out);
				out.append(':');
				write(e.getValue(), out);
				sep = ",";
			}
			out.append(sep.equals("{") ? "{}" : "}");
		} else if (value instanceof List) {
			String sep = "[";
			for (Object item : (List<?>) value) {
				out.append(sep);
				write(item, out);
				sep = ",";
			}
			out.append(sep.equals("[") ? "[]" : "]");
		} else if (value instanceof String) {
			out.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\' || c == '/')
					out.append('\\').append(c);
				else if (c < ' ')
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
			out.append('"');
		} else {
			out.append(value);
		}
	}
}
