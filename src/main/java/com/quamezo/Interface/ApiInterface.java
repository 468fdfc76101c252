/*
 * A Retrofit service that posts the form fields name and start to the printer list endpoint and
 * returns a PrinterList.
 */
package com.quamezo.Interface;

import com.quamezo.Model.PrinterList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {
    @FormUrlEncoded
    @POST("allprinter_list.php")
    Call<PrinterList> getPrinterList(@Field("name") String name, @Field("start") int start);
}
