package jbcl.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for listing, filtering and copying files and for splitting path names.
 */
public final class DirUtils {

	/**
	 * Returns the files of a given directory and its subdirectories, in a sorted list
	 * @param targetDirectory 	directory to get files from. This is the top-level root
	 * @return list of files, empty if nothing was found
	 * @throws FileNotFoundException
	 */
	public static List<File> getFileListing(File targetDirectory) throws FileNotFoundException {
		validateDirectory(targetDirectory);

		// A null filter makes listFiles accept every entry.
		List<File> result = listFilesRecursive(targetDirectory, null);

		// Sorting uses File's path ordering over the whole tree, so a directory sorts ahead of its
		// own contents because its path is their prefix.
		Collections.sort(result);
		return result;
	}


	/**
	 * Returns the directory part of a file name.
	 * In other words, everything except the file name itself
	 * @param name		file name to process
	 * @return
	 */
	public static final String dirname(String name) {
		// Null when the name has no directory part, e.g. "a.txt".
		return (new File(name)).getParent();
	}

	
	/**
	 * Return filename without the path
	 * @param name
	 * @return
	 */
	public static final String basename(String name) {
		return (new File(name)).getName();
	}
	
	/**
	 * Return name of the file without the path and provided suffix
	 * @param name
	 * @param suffix
	 * @return
	 */
	public static final String basename(String name, String suffix) {
		String n = (new File(name)).getName();
		if(suffix!=null) { //if suffix is provided 
			if(n.endsWith(suffix)) { //and exists in the string
				int idx = n.length()-suffix.length();
				// When the name equals the suffix, idx is 0 and the result is the empty string.
				if(idx > 0) { //something precedes the suffix
					// A suffix given without its leading dot still takes the dot: "data.txt" with
					// "txt" or ".txt" gives "data".
					if((suffix.charAt(0)!='.')&&(n.charAt(idx-1)=='.')) 
						idx--;
				}
				n = n.substring(0, idx);
			}
		}
			
		return n;
	}
	
	
	/**
	 * Returns a list of files filtered according to the patterns
	 * @param targetDirectory
	 * @param fileFilter
	 * @return
	 * @throws FileNotFoundException
	 */
	public static List<File> getFileListing(
		      File targetDirectory, 
		      FileFilter fileFilter) throws FileNotFoundException {
		
		validateDirectory(targetDirectory);

		List<File> result = listFilesRecursive(targetDirectory, fileFilter);

		Collections.sort(result);
		return result;
	}

	/**
	 * Converts a DOS-like file mask to regular preg expression
	 * Escapes the dot, changes the "*" to ".+" and "?" and "{1}?" to <br>form
	 * a pattern wher either 1 arbitrary symbol or 1 required character<br>
	 * are used
	 * @param dosMask A mask in a DOS-like format. 
	 * @return
	 */
	public static String maskBasicWildcards(String dosMask) {
		// Dots are escaped first; done later, this would also escape the dots inside ".+" and
		// ".{1}?". Example: "*.pdb" becomes ".+\.pdb", so "*" needs at least one character and "?"
		// exactly one. Other characters reach the regex unchanged.
		String ret = dosMask.replace(".", "\\.").replace("*", ".+").replace("?", ".{1}?");
		logger.fine("Converting file mask: "+dosMask+" to RegEx: "+ret);
		return ret;
	}
	
	
	/**
	 * Returns a list of files in <BR>targetDirectory</BR> whose names match a 
	 * DOS-like file mask
	 * @param targetDirectory The target directory (current dir is not notified)
	 * @param mask DOS-like file mask (converted bith backslashes and star)
	 * @return
	 */
	public static final LinkedList<File> filesByMaskAndPath(String targetDirectory, String mask) {
		// matches() requires the mask to cover the whole name, not just part of it.
		Pattern p = Pattern.compile(maskBasicWildcards(mask));
		File[] dos_files = (new File(targetDirectory)).listFiles();
		logger.info("Looking for files in: "+targetDirectory+" that match a RegExp: "+p.toString());
		LinkedList<File> files = new LinkedList<File>();
		
		// Only direct entries are checked; subdirectories are included when their names match.
		for(File cf:dos_files)
			if(p.matcher(cf.getName()).matches()) files.add(cf);
		
		return files;
	}

	
	/**
	 * A simple method to perform file copying
	 * @param sourceFile	original file
	 * @param destFile		final destination
	 * @throws IOException
	 */
	public static final void copyFile(File sourceFile, File destFile) throws IOException {
	    if(!destFile.exists())  destFile.createNewFile();
	    FileChannel source = null, destination = null;

	    try {
	        source = new FileInputStream(sourceFile).getChannel();
	        // Opening the output stream truncates an existing destination, so a longer old file
	        // leaves no tail behind.
	        destination = new FileOutputStream(destFile).getChannel();
	        // Copies the source size measured at this moment, starting at offset 0 of the
	        // destination.
	        destination.transferFrom(source, 0, source.size());
	    } finally {
	        if(source != null) source.close();
	        if(destination != null) destination.close();
	    }
	    
	    return;
	}

	
	/**
	 * List directory contents for a resource folder. Not recursive.
	 * This is basically a brute-force implementation.
	 * Works for regular files and also JARs.
	 * 
	 * @param clazz Any java class that lives in the same place as the resources you want.
	 * @param path Should end with "/", but not start with one.
	 * @return Just the name of each member item, not the full paths.
	 */
	public static final String[] getJARResourceListing(Class<? extends Object> clazz, String path) {
	    URL dirURL = clazz.getResource(path);
	    if (dirURL != null && dirURL.getProtocol().equals("file")) {
	        /* A file path: easy enough */
	        try {
				return new File(dirURL.toURI()).list();
			} catch (URISyntaxException e) {
				logger.severe("IOException while listing a jar!");
				return new String[0];
			}
	    } 

	    if (dirURL != null && dirURL.getProtocol().equals("jar")) 
	    {
	        /* A JAR path */
	        String jarPath = dirURL.getPath().substring(5, dirURL.getPath().indexOf("!")); //strip out only the JAR file
	        
	        JarFile jar;
	        String dirInJar; // the listed directory inside the jar, e.g. "org/junit/runner/"
			try {
				dirInJar = URLDecoder.decode(dirURL.getPath().substring(dirURL.getPath().indexOf("!") + 2), "UTF-8");
				// The URL path is percent-encoded, so a space arrives as "%20" and must be decoded
				// before it names a file.
				jar = new JarFile(URLDecoder.decode(jarPath, "UTF-8")); //gives ALL entries in jar
			} catch (UnsupportedEncodingException e1) {
				logger.severe("Can't apply UTF-8 encoding!");
				return new String[0];
			} catch (IOException e) {
				logger.severe("IOException while listing a jar!");
				return new String[0];
			}
	        
	        Enumeration<JarEntry> entries = jar.entries(); // All the files, including the path to them
	        Set<String> result = new HashSet<String>(); // avoid duplicates in case it is a subdirectory
	        while (entries.hasMoreElements()) 
	        {
	        	JarEntry entry = entries.nextElement();
	            // only the entries inside the listed directory, without the directory itself
	            if (!entry.getName().startsWith(dirInJar) || entry.getName().length() == dirInJar.length()) continue;
	            String name = entry.getName().substring(dirInJar.length());
	            
	            int checkSubdir = name.indexOf("/");
	            // true if it is a subdirectory
	            if (checkSubdir >= 0) {
	                // if it is a subdirectory, we just return the directory name
	                name = name.substring(0, checkSubdir);
	            }
	            result.add(name);
	        }
	        
	        // Order follows the HashSet, so names come back unsorted.
	        return result.toArray(new String[result.size()]);
	    } 
	    
	    // Any protocol other than file or jar gives an empty array.
	    return new String[0];
	}
	
	
	/**
	 * File filter based on file extensions
	 *
	 */
	public static final class FilterByExtension implements FileFilter {
		public FilterByExtension(String extension) {
			this.extension = extension;
		}

		private final String extension;


		/* (non-Javadoc)
		 * @see java.io.FileFilter#accept(java.io.File)
		 */
		@Override
		public final boolean accept(File f) {
			// Directories always pass so a recursive listing can descend; they appear in the
			// result too. The test is a case-sensitive suffix with no dot added, so "pdb" also
			// accepts "xpdb".
			if(f.isDirectory()) return true;
			return f.getName().endsWith(extension);
		}
	}
	
	/**
	 * Does the file in question matches the filter?
	 *
	 */
	public static final class FilenameRegularFilter implements FileFilter {
		public FilenameRegularFilter(Pattern pattern) {
			this.pattern = pattern;
		}

		private final Pattern pattern;


		/* (non-Javadoc)
		 * @see java.io.FileFilter#accept(java.io.File)
		 */
		@Override
		public final boolean accept(File f) {
			// Directories pass for the same reason. Only the bare name, not the path, is matched,
			// and it must match whole.
			if(f.isDirectory()) return true;
			Matcher m = pattern.matcher(f.getName());
			return m.matches();
		}
	}
	
	/**
	 * Check if the <B>full path</B> of the file matches RE expr
	 *
	 */
	public static final class PathRegularFilter implements FileFilter {
		public PathRegularFilter(Pattern pattern) {
			this.pattern = pattern;
		}

		private final Pattern pattern;


		/* (non-Javadoc)
		 * @see java.io.FileFilter#accept(java.io.File)
		 */
		@Override
		public final boolean accept(File f) {
			// Directories get no exemption here. In a recursive listing, a directory whose path
			// fails the pattern is neither listed nor entered, so the pattern must also match the
			// directories leading to wanted files.
			Matcher m = pattern.matcher(f.getPath());
			return m.matches();
		}
	}
	
	/**
	 * Rejecting filter. Accepts a file only if its <B>full path</B> 
	 * does not match the RE pattern
	 *
	 */
	public static final class PathRegularReject implements FileFilter {
		public PathRegularReject(Pattern excl) {
			this.pattern = excl;
		}

		private final Pattern pattern;


		/* (non-Javadoc)
		 * @see java.io.FileFilter#accept(java.io.File)
		 */
		@Override
		public final boolean accept(File fl) {
			// A rejected directory is dropped together with everything below it, since the
			// recursion never enters it.
			Matcher m = pattern.matcher(fl.getPath());
			return !m.matches();
		}
	}
	

	
	/**
	 * Dis-junctive FileFilter (SQL's OR)
	 *
	 */
	public static final class CompositeORFilter implements FileFilter {
		public final void addComponentFilter(FileFilter f) {
			filters.add(f);
		}
		
		@Override
		public final boolean accept(File file) {
			// An empty OR filter accepts nothing. Filters are tried in insertion order and stop at
			// the first acceptance.
			for(FileFilter f:filters) if(f.accept(file)) return true;
			return false;
		}

		private final LinkedList<FileFilter> filters = new LinkedList<FileFilter>();
	}

	
	/**
	 * Conjunctive file filter
	 *
	 */
	public static final class CompositeANDFilter implements FileFilter {
		public final void addComponentFilter(FileFilter f) {
			filters.add(f);
		}
		
		@Override
		public final boolean accept(File file) {
			// An empty AND filter accepts everything; checking stops at the first rejection.
			for(FileFilter f:filters) if(!f.accept(file)) return false;
			return true;
		}

		private final LinkedList<FileFilter> filters = new LinkedList<FileFilter>();
	}

	/**
	 * Each entry is added before its children. The filter is applied at every level, so
	 * directories it rejects are never descended.
	 */
	private static List<File> listFilesRecursive(File targetDirectory, FileFilter fileFilter) throws FileNotFoundException {
		List<File> filesList = new ArrayList<File>();
		
		File[] filesDirs = targetDirectory.listFiles(fileFilter);
		if (filesDirs == null) return filesList;
		List<File> files = Arrays.asList(filesDirs);
		for(File file : files) {
			filesList.add(file);
			// Anything that is not a regular file is treated as a directory and descended.
			if(!file.isFile()) {
				List<File> deeperList = listFilesRecursive(file, fileFilter);
				filesList.addAll(deeperList);
			}
		}
		
		return filesList;
	}

	/**
	 * Verifies that the target directory exists and
	 * Files objest is indeed a directory and can be read
	 * @param targetDirectory
	 * @throws FileNotFoundException 
	 */
	private static void validateDirectory(File targetDirectory) throws FileNotFoundException {
		// A missing directory gives FileNotFoundException; null, non-directory and unreadable
		// input give IllegalArgumentException.
		if (targetDirectory == null) {
			throw new IllegalArgumentException("Directory should not be null.");
		}
		if (!targetDirectory.exists()) {
			throw new FileNotFoundException("Directory does not exist: " + targetDirectory);
		}
		if (!targetDirectory.isDirectory()) {
			throw new IllegalArgumentException("Is not a directory: " + targetDirectory);
		}
		if (!targetDirectory.canRead()) {
			throw new IllegalArgumentException("Directory cannot be read: " + targetDirectory);
		}
	}
	
	private final static Logger logger = Logger.getLogger(DirUtils.class.getCanonicalName());
}
