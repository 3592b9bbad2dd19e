package com.zentario.core.cls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles the tenants' code (triggers, CCPeak programs, validation and formula expressions) in
 * memory with the JDK compiler and loads it against the application's classes. A compile error
 * throws an Exception whose message lists each error as
 * {@code <Class>.java:<line>:<message>}, one a line; the setup pages turn those lines into row
 * numbers of the tenant's code.
 */
public class SourceCompiler {

	/** Compiled classes by their full source, so unchanged code is compiled once. */
	private static final Map<String, Class<?>> compiled = new ConcurrentHashMap<String, Class<?>>();

	/**
	 * Compiles the source of one public class and returns the loaded class.
	 *
	 * @param className full class name declared by the source
	 */
	public static Class<?> compile(String className, String source) throws Exception {
		Class<?> cls = compiled.get(source);
		if (cls != null) {
			return cls;
		}
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null) {
			throw new Exception("没有可用的Java编译器");
		}
		ClassLoader parent = SourceCompiler.class.getClassLoader();
		String simpleName = className.substring(className.lastIndexOf('.') + 1);
		JavaFileObject unit = new SourceFile(className, source);
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		StandardJavaFileManager std = compiler.getStandardFileManager(diagnostics, Locale.SIMPLIFIED_CHINESE, null);
		MemoryFileManager files = new MemoryFileManager(std);
		boolean ok = compiler.getTask(null, files, diagnostics,
				Arrays.asList("-classpath", classPath(parent), "-proc:none", "-nowarn", "-g"),
				null, Arrays.asList(unit)).call();
		std.close();
		if (!ok) {
			StringBuilder msg = new StringBuilder("编译错误");
			for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
				if (d.getKind() == Diagnostic.Kind.ERROR) {
					msg.append('\n').append(simpleName).append(".java:").append(d.getLineNumber()).append(':')
							.append(d.getMessage(Locale.SIMPLIFIED_CHINESE));
				}
			}
			throw new Exception(msg.toString());
		}
		final Map<String, byte[]> classes = files.classes;
		cls = new ClassLoader(parent) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				byte[] b = classes.get(name);
				if (b == null) {
					throw new ClassNotFoundException(name);
				}
				return defineClass(name, b, 0, b.length);
			}
		}.loadClass(className);
		compiled.put(source, cls);
		return cls;
	}

	/**
	 * Turns a tenant's package key into a Java package name under "tenant" (letters, digits and
	 * underscores; a part starting with a digit gets a leading underscore).
	 */
	public static String packageName(String orgPackage) {
		StringBuilder pkg = new StringBuilder("tenant");
		if (orgPackage != null) {
			for (String part : orgPackage.split("\\.")) {
				String p = part.replaceAll("[^A-Za-z0-9_]", "_");
				if (p.length() == 0) {
					continue;
				}
				pkg.append('.');
				if (Character.isDigit(p.charAt(0))) {
					pkg.append('_');
				}
				pkg.append(p);
			}
		}
		return pkg.toString();
	}

	/** The class path the application's classes come from: its class loaders' URLs and java.class.path. */
	private static String classPath(ClassLoader loader) {
		Set<String> entries = new LinkedHashSet<String>();
		for (ClassLoader l = loader; l != null; l = l.getParent()) {
			if (l instanceof URLClassLoader) {
				for (URL url : ((URLClassLoader) l).getURLs()) {
					if ("file".equals(url.getProtocol())) {
						try {
							entries.add(new File(url.toURI()).getPath());
						} catch (Exception e) {
							entries.add(url.getPath());
						}
					}
				}
			}
		}
		entries.addAll(Arrays.asList(System.getProperty("java.class.path", "").split(File.pathSeparator)));
		return String.join(File.pathSeparator, entries);
	}

	private static class SourceFile extends SimpleJavaFileObject {
		private final String source;

		SourceFile(String className, String source) {
			super(URI.create("string:///" + className.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
			this.source = source;
		}

		@Override
		public CharSequence getCharContent(boolean ignoreEncodingErrors) {
			return source;
		}
	}

	private static class MemoryFileManager extends ForwardingJavaFileManager<JavaFileManager> {
		final Map<String, byte[]> classes = new HashMap<String, byte[]>();

		MemoryFileManager(JavaFileManager fileManager) {
			super(fileManager);
		}

		@Override
		public JavaFileObject getJavaFileForOutput(Location location, final String className, JavaFileObject.Kind kind,
				FileObject sibling) throws IOException {
			return new SimpleJavaFileObject(URI.create("mem:///" + className.replace('.', '/') + kind.extension), kind) {
				@Override
				public OutputStream openOutputStream() {
					return new ByteArrayOutputStream() {
						@Override
						public void close() throws IOException {
							classes.put(className, toByteArray());
						}
					};
				}
			};
		}
	}
}
