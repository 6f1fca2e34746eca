package com.selvarix.qqemotion.model;

import com.selvarix.qqemotion.util.ImageConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * Enumerates image formats and detects them in two ways: by sniffing a file's leading bytes for
 * GIF or PNG, or by the extension in a name. The sniffing helpers return false when the file can't
 * be opened or read, after printing the stack trace. They close the stream in a finally block.
 * Extension parsing ignores case and maps anything unrecognized to other; none of these methods
 * returns empty.
 */
public enum ImageType {
	gif, jpg, png, other, empty;
	
	public static boolean isGifFile(File file) {
		InputStream is = null;
		
		try {
			is = new FileInputStream(file);
	        StringBuilder builder = new StringBuilder();

	        // At end of file, read returns -1, which is cast to a char. A short file still
	        // produces six characters, and only the first three are checked.
	        for (int i = 0; i < 6; i++) {
	        	builder.append((char) is.read());
	        }
	
	        // Uppercasing with Locale.US makes the check case-insensitive, so a lowercase "gif"
	        // header also matches.
	        if (builder.toString().toUpperCase(Locale.US).startsWith("GIF")) {
	        	return true;
	        } else {
	        	return false;
	        }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        
        return false;
	}

    public static boolean isPngFile(File file){
        InputStream is = null;

        try{
            is = new FileInputStream(file);
            byte[] flag = new byte[8];
            // A single read may fill fewer than eight bytes, leaving the rest zero; Arrays.equals
            // then compares the whole array against ImageConstants.PNG_SIGNATURE.
            is.read(flag);

            if(Arrays.equals(flag, ImageConstants.PNG_SIGNATURE)){
                return true;
            }else{
                return false;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(is != null){
                try{
                    is.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
	
	public static ImageType parseTypeByExtension(final String extension) {
		final String ext = extension.toLowerCase(Locale.US);
		
		if ("gif".equals(ext)) {
			return gif;
		} else if ("jpg".equals(ext)) {
			return jpg;
		} else if ("png".equals(ext)) {
			return png;
		}
		
		return other;
	}
	
	public static ImageType parseTypeByName(final String name) {
		ImageType type;
		
		// With no dot, i is -1 and the whole name is parsed as an extension. For example,
		// "photo.PNG" gives png, "readme" gives other, a trailing dot as in "a." gives other, and
		// an empty name gives other.
		int i = name.lastIndexOf('.');
		if (i < name.length() - 1) {
			type = parseTypeByExtension(name.substring(i + 1));
		} else {
			type = other;
		}
		
		return type;
	}
}
