package pelvimex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;

public class UtilJson {

	/**
	 * Método genérico que converte um objeto para seu formato JSOn por meio da
	 * biblioteca GSON
	 * 
	 * @param objeto
	 * @return Objeto convertido para JSOn
	 */
	public static <T> String toJson(T objeto) {
		// A new Gson is built on each call, so no settings carry over from other calls.
		GsonBuilder gbuild = new GsonBuilder();
		Type type = new TypeToken<T>() {
		}.getType();
		Gson gson = gbuild.create();
		return gson.toJson(objeto, type);
	}

	/**
	 * Método genérico que lê um JSON e retorna um objeto do tipo da classe
	 * informada por meio da biblioteca Gson
	 * 
	 * @param clase
	 * @param objeto
	 * @return Objeto convertido para Java
	 */
	public static <T> T fromJson(Class<T> clase, String objeto) {

		GsonBuilder gbuild = new GsonBuilder();
		Gson gson = gbuild.create();

		// A null or empty string yields null rather than an exception; malformed JSON throws
		// JsonSyntaxException.
		return gson.fromJson(objeto, clase);
	}

	/**
	 * Método que lê um JSON e retorna um objeto do tipo da classe informada,
	 * com o padrão de datas especificado por meio da biblioteca Gson
	 * 
	 * @param clase
	 * @param objeto
	 * @param padrao
	 * @return Objeto do tipo da classe
	 */
	public static <T> T fromJson(Class<T> clase, String objeto, String padrao) {

		GsonBuilder gbuild = new GsonBuilder();
		// padrao uses SimpleDateFormat syntax and applies to date fields for this call only.
		gbuild.setDateFormat(padrao);
		Gson gson = gbuild.create();

		return gson.fromJson(objeto, clase);
	}

	public static String lerArq(File file) throws FileNotFoundException,
			IOException {

		BufferedReader br = new BufferedReader(new FileReader(file));
		String s = "";

		try {
		while (br.ready()) {
			// readLine strips line terminators and nothing is put back, so a file holding "a",
			// newline, "b" returns "ab".
			s += br.readLine();
		}

		} finally {
			br.close();
		}

		return s;

	}
}
