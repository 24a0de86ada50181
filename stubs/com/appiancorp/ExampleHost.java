// Plays the Appian host, for trying the plug-in: reads one JSON query a line from standard input,
// calls uploadDocument on an InvoiceDocument with a ServiceContext as the expression engine would,
// and prints the reply, or that line's error before going on to the next.
package com.appiancorp;

import com.appiancorp.services.ServiceContext;
import com.mitavik.functionplugin.expressions.InvoiceDocument;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ExampleHost {
	public static void main(String[] args) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		InvoiceDocument function = new InvoiceDocument();
		ServiceContext context = new ServiceContext();
		for (String line; (line = in.readLine()) != null;) {
			try {
				System.out.println(function.uploadDocument(context, line));
			} catch (Exception e) {
				System.err.println("error: " + e);
			}
		}
	}
}
