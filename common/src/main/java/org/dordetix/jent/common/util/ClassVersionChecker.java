/*
 * Recursively scans the directory named by the first argument, reading the header of each file
 * ending in .class; the first file with a wrong magic number or a major version other than 49
 * halts the JVM with status -1, so the success line prints only if all pass.
 */
package org.dordetix.jent.common.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ClassVersionChecker {
  final private static String CLASSFILE_POSTFIX = ".class";
  /**
   * First four bytes of every class file, read big-endian by readInt.
   */
  private static final int MAGIC = 0xcafebabe;
  private static final String JAVA_PLATFORM_VERSION = "1.5";
  private static final int REQUIRED_JAVA_MAJOR_VERSION = 49;

  private void checkClassVersion( File classFile ) throws IOException {
    DataInputStream din = new DataInputStream(new FileInputStream(classFile));
    
    int magic = din.readInt();
    if( magic != MAGIC ) {
      System.out.println( classFile.getAbsolutePath()+" is not a valid class file" );
      System.exit(-1);
    }//endif
    
    din.readUnsignedShort(); // minor version, not checked
    // Bytes six and seven of the header; 49 passes, 50 exits.
    int majorVersion = din.readUnsignedShort();

    if ( majorVersion != REQUIRED_JAVA_MAJOR_VERSION ){
      System.out.println(
          classFile.getAbsolutePath()+
          " has major class version " + majorVersion +
          ", required major class version is " + REQUIRED_JAVA_MAJOR_VERSION +
          " (Java platform version " + JAVA_PLATFORM_VERSION + ")" );
      System.exit(-1);
    }//endif

    din.close();
  }

  private void checkDir(File dir) throws IOException {
    File[] children = dir.listFiles();

    // Null when dir is not a readable directory, so such a path passes silently.
    if ( children==null ) return;

    for ( File file : children ) {
      if(file.isDirectory()) {
        checkDir(file);
      } else if( file.getName().endsWith(CLASSFILE_POSTFIX) ){
        checkClassVersion(file);
      }//endif
    }//endfor
  }

  /**
   * Throws ArrayIndexOutOfBoundsException when no argument is given.
   */
  public static void main(String[] args) {
    File dir = new File(args[ 0 ]);
    try {
      new ClassVersionChecker().checkDir(dir);
    } catch ( IOException e ) {
      e.printStackTrace();
      System.exit( -1 );
    }//endtry
    System.out.println(
        "All class files in directory " + dir + " have major class version " +
        REQUIRED_JAVA_MAJOR_VERSION );
  }
}
