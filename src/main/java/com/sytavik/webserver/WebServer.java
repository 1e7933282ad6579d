/*
 * Serves the web app over HTTP through NanoHTTPD. serve first answers the set, send, read and
 * keepalive query parameters with JSON from DataService or the refresh flag. Otherwise it records
 * the pwd and page parameters, rebuilds the page through WebPage when either one differs from the
 * previous request, and returns that cached HTML for the root URL. Other paths come from the app
 * assets, or from the picture folder for slash-containing paths outside the overlay and angular
 * directories. serve and buildPage touch content, password and page under this object's lock.
 */
package com.sytavik.webserver;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Objects;

public class WebServer extends NanoHTTPD {
	private final AssetManager assetManager;
	private final DataService dataService;
	private String content;
	private int number_elements;

	private String password;
	private String page;

	boolean refresh;

	static final String DIRECTORY_NAME_OVERLAY = "overlays/";
	private static final String DIRECTORY_NAME_ANGULAR = "angular/";

	WebServer(int port, AssetManager assetManager, DataService dataService) {
		super(port);
		this.assetManager = assetManager;
		this.dataService = dataService;
		this.number_elements = 0;
		this.password = "";
		this.page = "";
	}

	/**
	 * Takes effect at the next buildPage, which passes the count on to WebPage.
	 */
	void setNumElements(int number_elements)
	{
		this.number_elements = number_elements;
	}

	/**
	 * @return true, if password changed
	 */
	private boolean setPassword(String cur_password)
	{
		boolean changed = !this.password.equals(cur_password);
		this.password = cur_password;
		return changed;
	}

	/**
	 * @return true, if page changed
	 */
	private boolean setPage(String cur_page)
	{
		boolean changed = !this.page.equals(cur_page);
		this.page = cur_page;
		return changed;
	}

	/** The folder of the user's pictures, the only one outside the assets that is served. */
	static File getPictureFolder() {
		// Below Android R the folder is a public external storage directory of its own; from R on
		// it lies under the public Pictures directory.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.R
			? Environment.getExternalStoragePublicDirectory("_sytaVik")
			: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + File.separator + "_sytaVik" + File.separator + "Pictures");
	}

	/**
	 * Rebuilds the cached root HTML from the current parameters, element count, password and page.
	 * With no parameters loaded, the cache becomes null and the root URL answers 404 until the
	 * next rebuild.
	 */
	synchronized void buildPage() {
		Parameter_WEB_Wert cfg = dataService.parameter;
		if (cfg == null)
		{
			this.content = null;
		}
		else {
			this.content = new WebPage(cfg, this.number_elements, this.password, this.page).build();
		}
	}

	@Override
	public Response serve(IHTTPSession session) {

		// The JSON branches are tried in the order set, send, read, keepalive; the first one whose
		// parameters are present fills the builder, using only the first value of a repeated
		// parameter.
		StringBuilder sb = new StringBuilder(65535);

		String mime_type = "text/html";
		if (session.getParameters().get("set") != null && session.getParameters().get("wert") != null) {
			mime_type = "application/json";
			String set =  Objects.requireNonNull(session.getParameters().get("set")).get(0);
			String wert =  Objects.requireNonNull(session.getParameters().get("wert")).get(0);
			sb.append(dataService.set(set, wert).toJson());
		}
		else
		if (session.getParameters().get("send") != null && session.getParameters().get("wert") != null) {
			mime_type = "application/json";
			String send =  Objects.requireNonNull(session.getParameters().get("send")).get(0);
			String wert =  Objects.requireNonNull(session.getParameters().get("wert")).get(0);
			sb.append(dataService.send(send, wert).toJson());
		}
		else
		if (session.getParameters().get("read") != null) {
			mime_type = "application/json";
			String read =  Objects.requireNonNull(session.getParameters().get("read")).get(0);
			sb.append(dataService.read(read).toJson());
		}
		else
		if (session.getParameters().get("keepalive") != null) {

			mime_type = "application/json";
			sb.append(String.format(Locale.US,
					"{ \"keepalive\":true, \"refresh\":%b }", this.refresh
			));
		}

		// Both branches test whether a JSON answer was produced; if nothing was appended, the
		// request falls through to page or file serving.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			if (!sb.isEmpty()) return newFixedLengthResponse(Response.Status.OK, mime_type, sb.toString());
		} else {
			if (sb.length() > 0) return newFixedLengthResponse(Response.Status.OK, mime_type, sb.toString());
		}

		String content;
		synchronized (this) {
			boolean password_changed =
				session.getParameters().get("pwd") != null
				? this.setPassword(Objects.requireNonNull(session.getParameters().get("pwd")).get(0))
				: this.setPassword("");

			// Uses |= rather than || so setPage always runs and records the new page even when the
			// password already changed; a change in either one triggers the rebuild.
			password_changed |=
				session.getParameters().get("page") != null
				? this.setPage(Objects.requireNonNull(session.getParameters().get("page")).get(0))
				: this.setPage("");

			if (password_changed)
			{
				buildPage();
			}
			// Copied inside the lock, so the rest of the request works on one page even if another
			// request rebuilds it meanwhile.
			content = this.content;
		}

		String url = session.getUri();
		// URIs that don't start with a slash or that contain "?&" are treated as the root.
		// Otherwise the leading slash is cut and the name lowercased, so "/Angular/Main.js"
		// becomes "angular/main.js".
		if (!url.startsWith("/") || url.contains("?&")) {
			url = "";
		}
		String filename = url.isEmpty() ? "" : url.substring(1).toLowerCase();
		if (filename.isEmpty()) {
			mime_type = "text/html";
			if (content == null) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, mime_type, null, -1);
			}
			else {
				return newFixedLengthResponse(Response.Status.OK, mime_type, content);
			}
		}
		if (filename.endsWith(".png"))
			mime_type = "image/png";
		else if (filename.endsWith(".jpg"))
			mime_type = "image/jpeg";
		else if (filename.endsWith(".svg"))
			mime_type = "image/svg+xml";
		else if (filename.endsWith(".js"))
			mime_type = "text/javascript";
		else if (filename.endsWith(".css"))
			mime_type = "text/css";

		InputStream in = null;
		long file_size;

		try {
			// The URL is made canonical and must lie inside the picture folder; the appended
			// separator rejects a sibling folder whose name merely starts the same way. Any other
			// path raises FileNotFoundException and is answered with 404.
			if (filename.contains("/") && !filename.startsWith(DIRECTORY_NAME_OVERLAY) && !filename.startsWith(DIRECTORY_NAME_ANGULAR))
			{
				File file = new File(url).getCanonicalFile();
				if (!file.getPath().startsWith(getPictureFolder().getCanonicalPath() + File.separator))
					throw new FileNotFoundException(url);
				FileInputStream fin = new FileInputStream(file);
				file_size = fin.getChannel().size();
				in = fin;
			}
			else {
				in = assetManager.open(filename);
				file_size = in.available();
			}
		}
		catch (IOException e)
		{
			return newFixedLengthResponse(Response.Status.NOT_FOUND, mime_type, in, -1);
		}

		Response ret = newFixedLengthResponse(Response.Status.OK, mime_type, in, file_size);
		// Matches the angular directory anywhere in the path; max-age is 60*60*24*365 = 31536000
		// seconds.
		if (filename.contains(DIRECTORY_NAME_ANGULAR)) {
			// 1 Jahr
			ret.addHeader("Cache-Control", "public, max-age=" + (60 * 60 * 24 * 365));
		}
		return ret;
	}
}
