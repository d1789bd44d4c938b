/*
 * Stand-in for the public-domain BareBonesBrowserLaunch class (com.centerkey.utils),
 * which no package registry serves: written for J3De from its one call,
 * openURL(String), and opening the page in the desktop's browser.
 */
package com.centerkey.utils;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import javax.swing.JOptionPane;

public class BareBonesBrowserLaunch {

	/**
	 * Opens a web address or a local file in the desktop's browser.
	 */
	public static void openURL(String url) {
		try {
			URI uri = url.contains("://") ? new URI(url) : new File(url).toURI();
			// Desktop only, no OS-command fallbacks, unlike upstream.
			Desktop.getDesktop().browse(uri);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Error attempting to launch web browser:\n" + e.getLocalizedMessage());
		}
	}

}
