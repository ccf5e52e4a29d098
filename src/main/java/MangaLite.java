import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStoreException;

public class MangaLite extends MIDlet implements UiResources{
    public Display display = null;
    private ListScreen listScreen = null;
    private MessageCanvas waitScreen = null;
    
    /** The back command */
    public Command backCommand = new Command(buttonLabels[0], Command.BACK, priorities[0]);
    
    /** The list command */
    public Command listCommand = new Command(buttonLabels[2], Command.CANCEL, priorities[2]);
    
    /** The buy command */
    public Command  buyCommand =  new Command(buttonLabels[3], Command.CANCEL, priorities[3]);
    
    /** The search command */
    public Command  searchCommand =  new Command(buttonLabels[4], Command.CANCEL, priorities[4]);
    
    /** The read command */
    public Command readCommand =  new Command(buttonLabels[5], Command.CANCEL, priorities[5]);
    
    /** The next page command */
    public Command nextPageCommand =  new Command(buttonLabels[6], Command.CANCEL, priorities[6]);
    
    /** The previous page command */    
    public Command previousPageCommand =  new Command(buttonLabels[7], Command.CANCEL, priorities[7]);
    
    /** The main menu */
    private MainMenu mainMenu = null;
    
    /** The truyen tranh screen */
    private ChapterListPage mangaListScreen = null;
    
    /** The new comics screen */
    private RecentEpisodesList newComicsScreen = null;
    
    /** The category screen */
    private CategoryList categoryScreen = null;
    
    /** The search screen */
    private SearchForm searchScreen = null;
    
    /** The free read screen */
    private PagedEpisodeList freeReadScreen = null;
    
    /** The Service */
    private MangaService service = null;
    
    /** The menu icons */
    public Image[] menuIcons = new Image[11];
    
    /** The page images */
    public Image[] pageImages = new Image[22];
    
    /** The prefs */
    private RecordPrefs settings;
    
    /** The User ID */
    public String userId;
    
    private ProgressCanvas splash;
    private LoadingCanvas screenManager;
    
    /** The server config data */
    private String[] serverInfo;
    
    public MangaLite() {
    	display = Display.getDisplay(this);
        
        splash = new ProgressCanvas();
        waitScreen = new MessageCanvas(this);
        screenManager = new LoadingCanvas(this);
    	
        config = new ConfigFetcher();
        random = new Random();
        try {
        	config.fetch();
        	String data = config.result;
    		int breaker = data.indexOf("#");
    		String code = data.substring(0, breaker);
    		String phone = data.substring(breaker + 1, data.length());
    		serverInfo = new String[]{code, phone};
        }catch (IndexOutOfBoundsException exception){
        	networkError  = true;
        }catch (SecurityException e){
        	networkError = true;
        }
    	
    }
    
    /**
     * Shows the given ui component with the loading canvas showing briefly.
     * @param returnTo Show this screen with the loading canvas after loading has been done. 
     */
    public final void showScreen(Displayable returnTo) {
    	screenManager.setReturnTo(returnTo);
    	screenManager.start();
    	switchTo(screenManager);
    }
    
    /**
     * Hides the loading canvas.
     */
    public final void hideLoading() {
    	screenManager.stop();
    }
    
    public final void closeHttp() {
    	service.close2();
    }
    
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
    	try{
	    	this.switchTo(splash);
	    	
	    	try {
	    		for (int i = 0; i < menuIcons.length; ++i) {
	    			menuIcons[i] = Image.createImage("/menu/" + i + ".png");
	    		}
	    		for (int i = 0; i < pageImages.length; ++i) {
	    			pageImages[i] = Image.createImage("/" + i + ".png");
	    		}
	    		
	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	    	
	    	if (networkError) {
	    		Command ok = new Command("OK", Command.OK, 101);
	    		Alert alert  = new Alert("L\u1ed7i k\u1ebft n\u1ed1i", "Thu\u00EA bao ch\u01B0a k\u1EBFt n\u1ed1i \u0111\u01B0\u1EE3c m\u1EA1ng! Vui l\u00F2ng ki\u1ec3m tra l\u1EA1i!",null, AlertType.ERROR);
	    		alert.setTimeout(Alert.FOREVER);
	    		alert.addCommand(ok);
	    		alert.setCommandListener(new ExitListener(this, ok));
	    		switchTo(alert);
	    		return;
	    	}
	    	
	    	try {
	            service = new MangaService();
		        mainMenu = new MainMenu(this, "MangaReader", List.IMPLICIT);
		        mangaListScreen = new ChapterListPage(this, "Truy\u1ec7n tranh", List.IMPLICIT, mainMenu, service);
		        categoryScreen = new CategoryList(this, "Th\u1ec3 lo\u1ea1i", List.IMPLICIT, service);
		        newComicsScreen = new RecentEpisodesList(this, "Truy\u1ec7n m\u1edbi", List.IMPLICIT, service);
		        searchScreen = new SearchForm(this, "T\u00ecm ki\u1ebfm", service);
		        freeReadScreen = new PagedEpisodeList(this, "\u0110\u1ecdc mi\u1ec5n ph\u00ed", List.IMPLICIT, mainMenu, service);
		        settings = new RecordPrefs();
		        if(settings.get("uid") != null){
		        	userId = settings.get("uid");
		        }
		        
	        }catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	    	
            try {
    			Thread.sleep(5000);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
            splash.getProgress().timer.cancel();
            this.handleMenu(0);
    		
	    	
            try{
	    		Vector result = service.checkUpdate("http://client.mangareader.example/update.php?agent=" + System.getProperty("microedition.platform") + "&version=" +
	    				getAppProperty("MIDlet-Version"));
	    		String status = (String) result.elementAt(0);
	    		if (status.equals("1")) {
	    			Command updater = new Command("C\u1EADp nh\u00e2t", Command.OK, 102);
	    			Command cancel = new Command("H\u1EE7y", Command.CANCEL, 101);
	    			Alert updateNotice = new Alert("Th\u00F4ng B\u00E1o", "\u0110\u00E3 c\u00F3 version m\u1EDBi! \nXin vui l\u00F2ng c\u1EADp nh\u1EADt \u1EE9ng d\u1EE5ng!",null,AlertType.INFO);
	    			updateNotice.setTimeout(Alert.FOREVER);
	    			updateNotice.addCommand(updater);
		    		updateNotice.addCommand(cancel);
		    		updateNotice.setCommandListener(new PlatformRequestListener(this, updater, result, cancel));
		    		switchTo(updateNotice);
		    		
				}
	    		
			} catch (Exception ex) {
	    		ex.printStackTrace();
	    		this.showWithStatus(mainMenu, 0x01);
	    	}
			
	    
	        System.gc();
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	
    	
	}
    
    static MainMenu getMainMenu(MangaLite app) {
        return app.mainMenu;
    }

    public final void exit(){
        try {
			this.destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
    }
    
    public final void loadUserId(){
    	try {
			if(settings.get("uid") == null){
				long milis = System.currentTimeMillis();
				String phoneNumber = null;
				
				try {
					phoneNumber = service.getSmsCode();
				} catch (Exception ex) {
					phoneNumber = null;
				}
				String id = Codec.encode(String.valueOf(milis));
				if (phoneNumber != null) {
					settings.put("uid", id);
					settings.save();
				}
				
				
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		userId = settings.get("uid");
    }
    
    /**
     * Switches the display to a given displayable releasing everything on the current listscreen.
     * @param nextDisplayable the Displayable to be set
     */
    public final void switchTo(Displayable nextDisplayable) {
        // release the current list screen
        if (listScreen != null) {
        	listScreen.loader = null;
        	listScreen = null;
        }
        
        display.setCurrent(nextDisplayable);
        System.gc();
    }

    
    public final void showChapterList(String[] names, String[] urls) {
	    if(serverInfo[0].equals("0")){
    		listScreen = new ListScreen(this);
	        listScreen.titles = names;
	        System.out.println(names[0]);
	        listScreen.urls = urls;
	        display.setCurrent(listScreen);
    	}else{
    		String msg = "";
    		int status = Integer.parseInt(serverInfo[0]);
    		switch (status) {
    		case 1:
    			msg = "Kh\u00F4ng nh\u1EADn d\u1EA1ng \u0111\u01B0\u1EE3c s\u1ED1 thu\u00EA bao!";
    			break;
    		case 201:
    			msg = "L\u1ED7i ch\u1EE9ng th\u1EF1c kh\u00F4ng th\u00E0nh c\u00F4ng";
    			break;
    		case 202:
    			msg = "Thanh to\u00E1n kh\u00F4ng th\u00E0nh c\u00F4ng";
    			break;
    		case 401:
    			msg = "Thu\u00EA bao thi\u1EBFu ti\u1EC1n!";
    			break;
    		case 402:
    			msg = "Thu\u00EA bao kh\u00F4ng \u0111\u0103ng k\u00FD h\u1ec7 th\u1ed1ng thanh to\u00E1n";
    			break;
    		case 403:
    			msg = "Kh\u00F4ng t\u1ed3n t\u1EA1i thu\u00EA bao";
    			break;
    		case 404:
    			msg = "S\u1ed1 thu\u00EA bao kh\u00F4ng h\u1EE3p l\u1EC7";
    			break;
    		case 405:
    			msg = "Ch\u1EE7 thu\u00EA bao \u0111\u00E3 thay \u0111\u1ED5i";
    			break;
    		case 409:
    			msg = "Thu\u00EA bao b\u1ecb kh\u00f3a 2 chi\u1EC1u!";
    			break;
    		case 440:
    			msg = "Ph\u00E1t sinh l\u1ED7i trong qu\u00E1 tr\u00ECnh thanh to\u00E1n";
    			break;
    		case 501:
    			msg = "L\u1ED7i thu\u00ea bao ch\u01b0a \u0111\u0103ng k\u00fd d\u1ecbch v\u1ee5!";
    			break;
			}
    		Alert alert = new Alert("Th\u00F4ng b\u00E1o", msg, null,  AlertType.ERROR);
	    	alert.setTimeout(Alert.FOREVER);
	    	switchTo(alert);
    	}
	    
    }
    
    /**
     * Navigator
     * @param action Index of the chosen menu entry.
     */
    public final void handleMenu(int action) {
        Vector result = null;
        switch (action) {
        case 0:
        	if (listScreen != null) {
        		listScreen.loader = null;
        		listScreen = null;
        	}
    		display.setCurrent(mainMenu);
        	break;
       	case 1:
    		/**
    		 * Open the search screen and load from service.
    		 */
    		showScreen(mainMenu);
    		searchScreen.loadCategories();
    		if (searchScreen.errorCode == 0x01) {
    			showWithStatus(mainMenu, searchScreen.errorCode);
			} else if (searchScreen.errorCode == -1) {
				showWithStatus(mainMenu, searchScreen.errorCode);
			}
    		this.hideLoading();
    		this.searchScreen.errorCode = 0x00;
            break;
       	case 2:
    		/**
    		 * Open the truyen tranh screen and load from service.
    		 */
    		showScreen(mainMenu);
    		if (this.mangaListScreen != null) {
    			mangaListScreen.deleteAll();
    			this.mangaListScreen = null;
				mangaListScreen = new ChapterListPage(this, "Truy\u1ec7n tranh", List.IMPLICIT, mainMenu, service);
			}
    		mangaListScreen.url = "http://client.mangareader.example/manga/list.xml";
    		mangaListScreen.loadChapters();
    		if (mangaListScreen.errorCode == 0x01) {
    			showWithStatus(mainMenu, mangaListScreen.errorCode);
			} else if (this.mangaListScreen.errorCode == -1) {
				showWithStatus(mainMenu, mangaListScreen.errorCode);
			}
    		this.hideLoading();
    		this.mangaListScreen.errorCode = 0x00;

            break;
        case 3:
        	/**
    		 * Open the category screen and load from service.
    		 */
        	showScreen(mainMenu);
        	if (categoryScreen != null) {
        		categoryScreen = null;
			}
        	categoryScreen = new CategoryList(this, "Th\u1ec3 lo\u1ea1i", List.IMPLICIT, service);
        	categoryScreen.loadCategories();
        	if (categoryScreen.errorCode == 0x01) {
    			showWithStatus(mainMenu, categoryScreen.errorCode);
		   } else if (categoryScreen.errorCode == -1) {
				showWithStatus(mainMenu, categoryScreen.errorCode);
		   }
        	this.hideLoading();
        	this.categoryScreen.errorCode = 0x00;

            break;
        case 4:
        	if(this.userId != null){
        		showScreen(mainMenu);
        		MangaCatalog catalog = null;
                try {
                	String url = "http://client.mangareader.example/streaming/show?phoneNumber=&uiq=" + userId + "&contentTypeId=1";
                	result = service.loadMangaEpisodes(url);
                	int size = 0;
                	for (int i = 0; i < result.size(); i++) {
        				catalog = (MangaCatalog) result.elementAt(i);
        				size = size + catalog.chapters.size();
        			}
                	String[] names = new String[size];
                	String[] urls = new String[size];
                	int count = 0;
                	for (int i = 0; i < result.size(); i++) {
                		catalog = (MangaCatalog) result.elementAt(i);
                		Vector chapters = catalog.chapters;
                		Vector paths = catalog.paths;
                		for (int j = 0; j < chapters.size(); j++) {
        					names[count] = (String) chapters.elementAt(j);
        					urls[count] = (String) paths.elementAt(j);
        					count++;
        				}
                	}
                	this.hideLoading();
                	showChapterList(names, urls);
                	
                } catch (IndexOutOfBoundsException exception) {
                	showWithStatus(mainMenu, -1);
        			exception.printStackTrace();
                } catch (ConnectionNotFoundException enfe) {
                	showWithStatus(mainMenu, 0x01);
					enfe.printStackTrace();
				} catch (Exception ex){
					ex.printStackTrace();
				} finally{
					service.close2();
        		}
                
        	}else{
        		Alert alert = new Alert("Th\u00F4ng b\u00E1o", "Ch\u01B0a c\u00F3 truy\u1EC7n n\u00E0o \u0111\u01B0\u1EE3c mua !", null,  AlertType.INFO);
            	alert.setTimeout(Alert.FOREVER);
            	switchTo(alert);
        	}
        	
            break;
        case 5:
        	/**
    		 * Open the free list screen and load from service.
    		 */
        	showScreen(mainMenu);
        	freeReadScreen.loadEpisodes();
        	if (freeReadScreen.errorCode == 0x01) {
    			showWithStatus(mainMenu, freeReadScreen.errorCode);
		   } else if (freeReadScreen.errorCode == -1) {
				showWithStatus(mainMenu, freeReadScreen.errorCode);
		   }
        	this.hideLoading();
        	this.freeReadScreen.errorCode = 0x00;

            break;
        case 6:
        	/**
    		 *  Open the new comics screen and load from the service.
    		 */
        	showScreen(mainMenu);
        	newComicsScreen.loadRecentEpisodes();
        	if (newComicsScreen.errorCode == 0x01) {
    			showWithStatus(mainMenu, newComicsScreen.errorCode);
		    } else if (newComicsScreen.errorCode == -1) {
				showWithStatus(mainMenu, newComicsScreen.errorCode);
		    }
        	this.hideLoading();
        	this.newComicsScreen.errorCode = 0x00;

            break;
        case 7:
        	/**
    		 * Open the information screen.
    		 */
        	Form infoForm = new Form("Th\u00F4ng tin");
    		String info = "MangaReader l\u00E0 \u1EE9ng d\u1EE5ng \u0111\u1ecdc Truy\u1EC7n Tranh tr\u00EAn \u0111i\u1EC7n tho\u1EA1i di \u0111\u1ED9ng, k\u1EBFt h\u1EE3p \u0111\u1EB7c th\u00F9 th\u00FA vui c\u1EE7a vi\u1EC7c \u0111\u1ecdc s\u00E1ch v\u1EDBi c\u00E1c hi\u1EC7u \u1EE9ng c\u1EE7a chi\u1EBFc \u0111i\u1EC7n tho\u1EA1i nh\u01B0 Rung, \u00C2m Thanh l\u00E0m cho gi\u1EA3i tr\u00ED tr\u00EAn di \u0111\u1ED9ng ch\u01B0a bao gi\u1EDD h\u1EA5p d\u1EABn \u0111\u1EBFn th\u1EBF !";
    		info = info + "\nPhi\u00EAn b\u1EA3n: " + getAppProperty("MIDlet-Version");
    		infoForm.append(info);
    		infoForm.addCommand(backCommand);
    		infoForm.setCommandListener(new HistoryResetListener(this, infoForm));
    		switchTo(infoForm);
            break;
        case 8:
        	Form helpForm = new Form("Tr\u1ee3 gi\u00FAp");
    		String helpText = "L\u1EF1a ch\u1ecdn th\u1ec3 lo\u1EA1i truy\u1EC7n m\u00E0 b\u1EA1n c\u1EA7n xem. Sau khi v\u00E0o m\u1EE5c truy\u1EC7n tranh, b\u1EA1n h\u00E3y nh\u1EA5n ph\u00EDm CH\u1ECCN \u0111\u1EC3 th\u01B0\u1EDFng th\u1EE9c v\u00E0 c\u1EA3m nh\u1EADn n\u1ed9i dung.";
    		helpForm.append(helpText);
    		helpForm.addCommand(backCommand);
    		helpForm.setCommandListener(new HistoryClearListener(this, helpForm));
    		switchTo(helpForm);
            break;
        case 9:
            /**
             * Exit the application.
             */
            exit();
            break;
        }
        System.gc();
     }

	/** The config servlet fetcher */
	private ConfigFetcher config;
	
	private Random random;
	
	private boolean networkError = false;
    
     /**
      * Shows the message canvas for the given status.
      * @param status Status to show as message to the user.
      */
     public final void showWithStatus(Displayable nextScreen, int status) {
    	 waitScreen.status = status;
    	 waitScreen.nextScreen = nextScreen;
    	 switchTo(waitScreen);
     }
     
     /**
      * Encode necessary chars for HTTP usage
      * @param inputString 
      * @return Encoded String
      */
     public static String urlEncode(String inputString) {
 		StringBuffer resultBuffer = new StringBuffer();
 		int len = inputString.length();
 		for (int i = 0; i < len; i++) {	
 			switch(inputString.charAt(i)){
 				case ' ':
 					resultBuffer.append("%20");
 					break;
 				case '[':
 					resultBuffer.append("%5B");
 					break;
 				case ']':
 					resultBuffer.append("%5D");
 					break;
 				default:
 					resultBuffer.append(inputString.charAt(i));
 					break;
 			}
 		}
 		return resultBuffer.toString();
 	}
       
     /** 
      * Sort list of objects by name/title.
      * @param datas
      * @param type 1 = Episode | 2 = Category
      */
     public static void sortItems(Vector datas, int type) {
       	boolean done = false;

       	for (int i=0; i<datas.size()-1 && !done; i++) {
       		done = true;
       		for (int j = 1; j < datas.size() - i; j++) {
				switch (type) {
				case 2:
					Category categoryHigh = (Category) datas.elementAt(j);
					Category categoryLow = (Category) datas.elementAt(j - 1);
					if (categoryHigh.name.compareTo(categoryLow.name) < 0) {
						Category temp = categoryHigh;
						datas.setElementAt(categoryLow, j);
						datas.setElementAt(temp, j - 1);
						done = false;
					}
					break;
				case 1:
					Episode tempHigh = (Episode) datas.elementAt(j);
					Episode tempLow = (Episode) datas.elementAt(j - 1);
					if (tempHigh.title.compareTo(tempLow.title) < 0) {
						Episode temp = tempHigh;
						datas.setElementAt(tempLow, j);
						datas.setElementAt(temp, j - 1);
						done = false;
					}
					break;
				default:
					break;
				}
		}
       	}
     }
     
     public final void purchaseChapter(String userUid, String chapterId, String price, Displayable nextScreen) {
      	 String[] securityCode = new String[]{
      			 "UGhhbiBEdWMgUGh1Yw==",
      			 "VHJ1b25nIFRoaSBOZ29jIEJpY2g=",
      			 "RG8gVmFuIFF1b2MgRGF0",
      			 "VHJhbiBUaGkgVGh1eSBEdW9uZw==",
      			 "Tmd1eWVuIFRpZW4gTHVj",
      			 "VHJhbiBIb25nIFF1YW5n",
      			 "UGhhbSBQaHVvbmcgTmFt",
      			 "Tmd1eWVuIEh1dSBUaGFvIFRyaW5o",
      			 "QnVpIE1haSBQaHVvbmc=",
      			 "SHV5bmggTWluaCBUaGU=",
      			 "QnVpIEh1dSBUYW0=",
      			 "UGhhbiBNaW5oIFRydW5n",
      			 "TmdvIFRoaSBIb25nIFBodW9uZw==",
      			 "UGhhbiBYdWFuIExvYw==",
      			 "UGhhbSBNYW5oIExhbg==",
      			 "SG8gRGFjIFZ1IExhbg==",
      			 "VHJhbiBUaGkgUGh1b25nIFRoYW8=",
      			 "TGUgVGhpIEtpbSBPYW5o",
      			 "Tmd1eWVuIFRyb25nIEhpZXU=",
      			 "Tmd1eWVuIFRoZSBLeQ=="
      	 };
       	 Command ok = new Command("OK", Command.OK, 101);
       	 Vector result = new Vector();
       	 showScreen(nextScreen);
       	 if(serverInfo[0].equals("0")){
       		String securityCodeString = securityCode[random.nextInt(securityCode.length)];
       		StringBuffer resultBuffer = new StringBuffer();
       		resultBuffer.append("http://client.mangareader.example/content/charging.xml?uiq=");
       		resultBuffer.append(userUid);
       		resultBuffer.append("&msisdn=");
       		resultBuffer.append(serverInfo[1]);
       		resultBuffer.append("&content=");
       		resultBuffer.append(chapterId);
       		resultBuffer.append("&price=");
       		resultBuffer.append(price);
       		resultBuffer.append("&security=");
       		resultBuffer.append(securityCodeString);
       		String url = resultBuffer.toString();
       		try{
       			result = service.loadChargingResult(url);
       			this.hideLoading();
       		}catch(Exception ex){
       			this.hideLoading();
       			ex.printStackTrace();
       		}
       		
       		String status = result.elementAt(0).toString();
       		String msg = "";
       		boolean isAdded = false;
       		switch (Integer.parseInt(status)) {
    		case 0:
    			msg = "Mua th\u00E0nh c\u00F4ng!";
    			isAdded = true;
    			break;
    		case 201:
    			msg = "L\u1ED7i ch\u1EE9ng th\u1EF1c kh\u00F4ng th\u00E0nh c\u00F4ng";
    			break;
    		case 202:
    			msg = "Thanh to\u00E1n kh\u00F4ng th\u00E0nh c\u00F4ng";
    			break;
    		case 401:
    			msg = "Thu\u00EA bao thi\u1EBFu ti\u1EC1n!";
    			break;
    		case 402:
    			msg = "Thu\u00EA bao kh\u00F4ng \u0111\u0103ng k\u00FD h\u1ec7 th\u1ed1ng thanh to\u00E1n";
    			break;
    		case 403:
    			msg = "Kh\u00F4ng t\u1ed3n t\u1EA1i thu\u00EA bao";
    			break;
    		case 404:
    			msg = "S\u1ed1 thu\u00EA bao kh\u00F4ng h\u1EE3p l\u1EC7";
    			break;
    		case 405:
    			msg = "Ch\u1EE7 thu\u00EA bao \u0111\u00E3 thay \u0111\u1ed5i";
    			break;
    		case 409:
    			msg = "Thu\u00EA bao b\u1ecb kh\u00f3a 2 chi\u1EC1u!";
    			break;
    		case 440:
    			msg = "Ph\u00E1t sinh l\u1ED7i trong qu\u00E1 tr\u00ECnh thanh to\u00E1n";
    			break;
    		case 501:
    			msg = "L\u1ed7i thu\u00ea bao ch\u01b0a \u0111\u0103ng k\u00fd d\u1ecbch v\u1ee5!";
    			break;
    		default:
    			msg = result.elementAt(0).toString() + " - " + result.elementAt(1).toString();
    			break;
    		}
       		if (isAdded == false) {
           		Alert alert = new Alert("Th\u00F4ng b\u00E1o", msg, null,  AlertType.WARNING);
               	alert.setTimeout(Alert.FOREVER);
               	alert.addCommand(ok);
               	alert.setCommandListener(new LoadStartListener(this, ok));
               	switchTo(alert);
    		}else {
    	    	Alert alert = new Alert("Th\u00F4ng b\u00E1o", msg, null,  AlertType.INFO);
    	    	alert.setTimeout(Alert.FOREVER);
    	    	alert.addCommand(ok);
    	    	alert.setCommandListener(new StartTaskListener(this, ok));
    	    	switchTo(alert);
    		}
       	}else{
       		this.hideLoading();
          	Alert alert = new Alert("L\u1ed7i", "Kh\u00F4ng nh\u1EADn d\u1EA1ng \u0111\u01B0\u1EE3c s\u1ed1 thu\u00EA bao!", null,  AlertType.ERROR);
           	alert.setTimeout(Alert.FOREVER);
           	switchTo(alert);
       	}
             
     }
     
    }
