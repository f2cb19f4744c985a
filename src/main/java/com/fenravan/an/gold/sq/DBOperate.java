/*
 * Stores one avatar image as a PNG blob in the User table through the shared SQLiteHelper and
 * reads it back. saveImage clears rows below _id 500 and inserts the new image at _id 1, readImage
 * returns the avatar of the first row the query yields or null when there is none, and removeImage
 * clears the same range.
 */
package com.fenravan.an.gold.sq;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DBOperate {
    private SQLiteHelper dbhelper;
    private Context context;
    public DBOperate(Context context){
        this.context=context;
        dbhelper= SQLiteHelper.getInstance(context);
    }
    /**
     * Compressing btmp before the insert recycles it, so callers must not draw or reuse that
     * bitmap afterwards.
     */
    public void saveImage(Bitmap btmp){
        SQLiteDatabase db=dbhelper.getWritableDatabase();
        String sql="_id < ?";
        String[] number={"500"};
        db.delete("User",sql,number);
        ContentValues values=new ContentValues();
        values.put("_id",1);
        values.put("avatar",bitmabToBytes(btmp));
        db.insert("User",null,values);
        db.close();
    }
    public  byte[] readImage(){
        SQLiteDatabase db=dbhelper.getWritableDatabase();
        Cursor cursor=db.query("User",new String[]{"_id","avatar"},null,null,null,null,null);
        byte[] img=null;
        if(cursor.moveToNext()){
            img=cursor.getBlob(cursor.getColumnIndex("avatar"));
        }
        cursor.close();
        return img;
    }
    public void removeImage(){
        SQLiteDatabase db=dbhelper.getWritableDatabase();
        String sql="_id < ?";
        String[] number={"500"};
        db.delete("User",sql,number);
    }

    public byte[] bitmabToBytes(Bitmap bitmap) {
        byte[] bt = null;
        // The starting capacity assumes four bytes per pixel, e.g. a 100 by 100 bitmap gives 40000
        // bytes; the buffer still grows if the PNG output is larger.
        ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
        try {
            // PNG是无损耗压缩的图片格式，而JPG是有损耗压缩的图片格式
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            bt = out.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                bitmap.recycle();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If compression fails, callers get an empty array rather than null.
        return bt == null ? new byte[]{} : bt;
    }
}
