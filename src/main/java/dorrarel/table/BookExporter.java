/*
 * Builds an exported book on a SwingWorker background thread. doInBackground calls
 * BookArchiver.createBook for outputDir, then copies the cover image with two scaled JPEG copies,
 * the cover movie and every project section, and finally zips according to eMode. The setters and
 * configure must run before execute(), because the background thread reads these fields. An
 * exception during the build deletes the output folder, and done() reports the result held in
 * worker_status.
 */
package dorrarel.table;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import binder.file.io.BookArchiver;
import com.dd.plist.NSDictionary;
import dorrarel.BinderPanel;
import dorrarel.data.ExportMode;
import dorrarel.data.SectionData;

public final class BookExporter extends SwingWorker<Void, Void> {

    private File outputDir = null;
    private File coverImage = null;
    private File coverMovie = null;
    private BinderPanel project = null;
    /**
     * Used when setExportMode is never called, so the default is to zip the folder and then remove
     * it.
     */
    private ExportMode eMode = ExportMode.Only_Zip;
    private NSDictionary bookSettingsData;
    private JProgressBar progressBar = null;
    /**
     * This text is shown in the completion dialog. doInBackground sets it to "Complete" only when
     * the build went through; a failed build keeps "fail".
     */
    private String worker_status = "fail";

    public BookExporter(JProgressBar ppBar, BinderPanel pj) {
        progressBar = ppBar;
        project = pj;
    }

    public BookExporter setOutputDir(File _outdir) {
        outputDir = _outdir;
        return this;
    }

    public BookExporter setExportMode(ExportMode _mode) {
        eMode = _mode;
        return this;
    }

    /**
     * Call this before execute(), because doInBackground passes bookSettingsData to createBook.
     * CoverPath and CoverMovie are kept as Files. After this call both Files are set, and the
     * exists() checks decide whether they get copied.
     */
    public BookExporter configure(NSDictionary settings) {
        bookSettingsData = settings;
        String coverimage = settings.get("CoverPath").toString();
        coverImage = new File(coverimage);
        String covermovie = settings.get("CoverMovie").toString();
        coverMovie = new File(covermovie);
        return this;
    }

    @Override
    protected Void doInBackground() {
        try {
            BookArchiver.createBook(outputDir, bookSettingsData, project);
            if (coverImage != null) {
                if (coverImage.exists()) {
                    // The cover is copied unchanged as cover.jpg whatever its format. It is then
                    // rescaled from the same source, so an 800x600 cover gives a 400x300
                    // medium.jpg and a 200x150 thumb.jpg.
                    BookArchiver.copyFile(coverImage, new File(outputDir.getAbsolutePath() + File.separator + "cover.jpg"));
                    scaleImage(coverImage.getPath(), outputDir.getAbsolutePath() + File.separator + "medium.jpg", 0.5f);
                    scaleImage(coverImage.getPath(), outputDir.getAbsolutePath() + File.separator + "thumb.jpg", 0.25f);
                }
            }
            // If the movie path is a file, it is copied into outputDir under its own name. If it
            // is a folder, its contents land directly in outputDir.
            if (coverMovie != null && coverMovie.exists()) {
                copyTree(coverMovie, outputDir);
            }

            copyItemFiles();

            // Both keeps the folder next to outputDir.zip. Only_Zip empties the folder with
            // deleteTree, which leaves the top directory, and then deletes that empty folder. A
            // mode matched by neither case leaves the folder with no zip.
            switch (eMode) {
                case Both:
                    ZipUtil.zip(outputDir.getPath(), outputDir.getPath() + ".zip", true);
                    break;
                case Only_Zip:
                    ZipUtil.zip(outputDir.getPath(), outputDir.getPath() + ".zip", true);
                    deleteTree(outputDir.getPath());
                    outputDir.delete();
                    break;

            }
            worker_status = "Complete";

        } catch (Exception e) {
            // scaleImage failures arrive here as UncheckedIOException, so a failed cover scale
            // also discards the whole output folder, and worker_status keeps "fail".
            deleteTree(outputDir.getPath());
            outputDir.delete();
        }
        return null;
    }

    @Override
    protected void done() {
        super.done();
        progressBar.setVisible(false);
        JOptionPane.showMessageDialog(null, "To " + outputDir.toPath() + "\nGenerate " + worker_status);
    }

    @Override
    protected void process(List list) {
        super.process(list);
    }

    //scaleImage static method
    private static void scaleImage(String infile, String outfile, float scaleFactor) {
        File inFile = new File(infile);
        File outFile = new File(outfile);
        try {
            Image srcImg;
            // The extension is the text after the last dot, lower-cased; a name with no dot yields
            // the whole name. Only bmp, png and gif are read by ImageIO, and anything else, jpg
            // included, goes through ImageIcon.
            String ext = (inFile.getName()).substring(inFile.getName().lastIndexOf('.') + 1).toLowerCase();
            if (ext.equals("bmp") || ext.equals("png") || ext.equals("gif")) {
                srcImg = ImageIO.read(inFile);
            } else {
                srcImg = new ImageIcon(inFile.toURL()).getImage();
            }
            // The cast truncates toward zero, so a width of 3 at factor 0.25 gives 0, which the
            // branches below treat as an unset side.
            int scaledW = (int) (scaleFactor * srcImg.getWidth(null));
            int scaledH = (int) (scaleFactor * srcImg.getHeight(null));
            int w, h;

            Image srcInFile;
            String ext2 = (inFile.getName()).substring(inFile.getName().lastIndexOf('.') + 1).toLowerCase();
            if (ext2.equals("bmp") || ext2.equals("png") || ext2.equals("gif")) {
                srcInFile = ImageIO.read(inFile);
            } else {
                srcInFile = new ImageIcon(inFile.toURL()).getImage();
            }
            final int sizeX = srcInFile.getWidth(null);
            final int sizeY = srcInFile.getHeight(null);

            int imgWidth = sizeX;
            int imgHeight = sizeY;
            if (scaledW == -1) {
                w = imgWidth;
            } else if (scaledW > 0) {
                w = scaledW;
            } else {
                w = -1;
            }
            if (scaledH == -1) {
                h = imgHeight;
            } else if (scaledH > 0) {
                h = scaledH;
            } else {
                h = -1;
            }
            // A side that came out as 0 is rebuilt from the other side's ratio; if both are 0, the
            // original size is used.
            if (scaledW == 0 && scaledH == 0) {
                w = imgWidth;
                h = imgHeight;
            } else if (scaledW == 0) {
                double f = ((double) h) / imgHeight;
                w = (int) (imgWidth * f);
            } else if (scaledH == 0) {
                double f = ((double) w) / imgWidth;
                h = (int) (imgHeight * f);
            }

            // PixelGrabber copies the area-averaged result as packed ARGB ints, row by row with
            // scan width w. TYPE_INT_RGB then drops the alpha byte before the JPEG write.
            Image imgSmall = srcInFile.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING);
            int[] pixels = new int[w * h];
            PixelGrabber pg = new PixelGrabber(imgSmall, 0, 0, w, h, pixels, 0, w);
            try {
                pg.grabPixels();
            } catch (InterruptedException e) {
                throw new IOException(e.getMessage());
            }
            BufferedImage bufImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            bufImg.setRGB(0, 0, w, h, pixels, 0, w);

            ImageIO.write(bufImg, "jpg", outFile);
        } catch (IOException e) {
            e.printStackTrace();
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Each section gets a folder in outputDir named after the last element of its path, filled
     * with that section's contents. mkdir returns false if the folder already exists, and the copy
     * goes ahead anyway.
     */
    private boolean copyItemFiles() {
        for (SectionData sd : (ArrayList<SectionData>) project.sections) {
            File sectionFile = new File(sd.getPath());
            String folder = sectionFile.getName();

            File newSectionFile = new File(outputDir.getAbsolutePath() + File.separator + folder);
            newSectionFile.mkdir();

            copyTree(sectionFile, newSectionFile);
        }
        return false;
    }

    /**
     * A directory source is not recreated itself; only its entries are, with each subdirectory
     * made before recursing into it.
     */
    private void copyTree(File fromPath, File toPath) {
        if (fromPath.isFile()) {
            BookArchiver.copyFile(fromPath, new File(toPath.getAbsolutePath() + File.separator + fromPath.getName()));
        } else {
            File[] entries = fromPath.listFiles();

            for (File entry : entries) {
                File target = new File(toPath.getAbsolutePath() + File.separator + entry.getName());

                if (entry.isDirectory()) {
                    target.mkdir();
                    copyTree(entry, target);
                } else {
                    BookArchiver.copyFile(entry, target);
                }
            }
        }
    }

    /**
     * Deletes everything under path depth-first and prints each file path as it goes, but leaves
     * the directory itself for the caller to delete.
     */
    private static void deleteTree(String path) {
        File dir = new File(path);
        File[] list = dir.listFiles();
        try {
            if (list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    if (list[i].isFile()) {
                        System.out.println(list[i].toString());
                        list[i].delete();
                    } else {
                        deleteTree(list[i].getPath());
                    }
                    // The recursive call empties a directory first, because File.delete only
                    // removes an empty directory.
                    list[i].delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
