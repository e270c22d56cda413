/*
 * Shows a service booking web page inside a WebView and keeps a progress dialog up until a page
 * finishes loading. The page address is picked from string resources by matching the API database
 * name against four fixed names. The same match also installs DealerWebViewClient, which keeps
 * links inside the view and dismisses the dialog. When no name matches, no page is loaded and no
 * client is installed.
 */
package com.service;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.DoProgressDialog;
import com.widget.DoToast;

public class ServiceAppointment extends Fragment {
	private Context miContext;
	private WebView serviceAppointmentView;
	private WebSettings webSettings;
	private DoProgressDialog dialog;
	
	
	   @Override
	    public void onStart() {
	        super.onStart();
	        // Logs an analytics event with no screen name on every start; onCreateView logs a
	        // second one with the screen name.
	        DealershipApplication.startAnalysticsEvents();
	    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.webview, container, false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
        miContext = getActivity();
        // Without a connection a toast is shown, but the page load below is still attempted.
        if (!DealershipApplication.isConnection(miContext)) {
            new DoToast(miContext, getResources().getString(R.string.no_internet));
        }
        DealershipApplication.startAnalysticsEvents(getResources().getString(R.string.service_appointment_screen));
        
        // open progress dialog
        dialog = new DoProgressDialog(miContext);
        dialog.show();
        
        serviceAppointmentView = (WebView) view.findViewById(R.id.webview);
        webSettings = serviceAppointmentView.getSettings();
        // JavaScript, zoom and wide-viewport settings are applied before loadUrl, so the first
        // page renders with them.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        
        String dbname = DealershipApplication.getAPIDatabaseName();
        if(dbname.equals("amatoautogroupford")){
        	serviceAppointmentView.loadUrl(getResources().getString(R.string.dealer_service_appointment_ford));
    		serviceAppointmentView.setWebViewClient(new DealerWebViewClient());
        }else if(dbname.equals("amatoautogroupnissan")){
        	serviceAppointmentView.loadUrl(getResources().getString(R.string.dealer_service_appointment_nissan));
    		serviceAppointmentView.setWebViewClient(new DealerWebViewClient());
        }else if(dbname.equals("amatoautogrouphyundai")){
        	serviceAppointmentView.loadUrl(getResources().getString(R.string.dealer_service_appointment_hyundai));
    		serviceAppointmentView.setWebViewClient(new DealerWebViewClient());
        }else if(dbname.equals("amatogroupmitsubishi")){
        	serviceAppointmentView.loadUrl(getResources().getString(R.string.dealer_service_appointment_mit));
    		serviceAppointmentView.setWebViewClient(new DealerWebViewClient());
        }
        return view;
    }
    
    //To stop the external links to be opened in external browser
    private class DealerWebViewClient extends WebViewClient {  
    	@Override  
	   	public boolean shouldOverrideUrlLoading(WebView view, String url)  
	   	{  
    		view.loadUrl(url);  
	   		return true;  
	   	} 
    	@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Runs each time a page finishes, including later pages reached through links, and
			// each time dismisses the dialog created in onCreateView.
			dialog.dismiss();
		}
    }
}
