/*
 * Fetches XML documents over HTTP and turns them into episode, manga, category, purchase and
 * update records, downloading cover images as it goes. Each public loader opens a connection into
 * the shared connection, inputStream and reader fields, skips the input up to the end of the XML
 * declaration, walks the children with a KXmlParser and releases the fields through close2.
 * Because those fields are shared, loads must not overlap, and a cover that uses them is fetched
 * only after the document's stream is closed.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

// Parser event types used below: 2 = start tag, 3 = end tag.
public final class MangaService implements UiResources {

	private InputStream inputStream = null;

	private HttpConnection connection = null;

	private InputStreamReader reader = null;

	/**
	 * Set to 0 at the start of loadEpisodes and to -1 when the episodes root has no children, so
	 * callers can tell an empty list from a failure.
	 */
	public int episodeListState = 0;

	/**
	 * Follows the same rule as episodeListState, for loadCategories.
	 */
	public int categoryListState = 0;

	/**
	 * Builds MangaCatalog records with one label per episode in chapters and each fullPath in
	 * paths. The two vectors grow independently, so their entries line up only while every episode
	 * has one title and one fullPath. If parsing throws, close2 is not reached, so the caller must
	 * release the shared fields.
	 */
	public final Vector loadMangaEpisodes(String path)
			throws IOException, XmlPullParserException {
		Vector mangas = new Vector();
	
		KXmlParser r = new KXmlParser();
		
			connection = (HttpConnection) Connector.open(path);
			inputStream = connection.openInputStream();
			reader = new InputStreamReader(inputStream, "UTF-8");
			
			// skip the XML declaration
			int ch;
			while ((ch = reader.read()) != -1
					&& ((char) ch) != 62)
				;
			r.setInput(reader);
			
			r.nextTag();
			r.require(2, null, "mangas" );
			
			r.nextTag();

			// Every loop here follows one pattern: at a start tag, nextText or skipSubTree leaves
			// the parser on that element's end tag. The trailing nextTag then moves to the next
			// sibling's start tag, or to the parent's end tag (type 3), which ends the loop.
			while (r.getEventType() != 3) {
				String name = r.getName();
				if (name.compareTo("manga") == 0) {
					
					MangaCatalog manga = new MangaCatalog();
					manga.chapters = new Vector();
					manga.paths = new Vector();
					r.getAttributeValue(0);
					r.nextTag();

					while (r.getEventType() != 3) {

						name = r.getName();
						if (name.compareTo("mangaTitle") == 0) {
							manga.name = r.nextText();
						}

						else if (name.compareTo("episodes") == 0) {
							r.nextTag();
							while (r.getEventType() != 3) {
								name = r.getName();

								if (name.compareTo("episode") == 0) {
									r.nextTag();
									while (r.getEventType() != 3) {
										name = r.getName();
										if (name.compareTo("title") == 0) {
											String t = r.nextText();
											
											// For manga "A", a title "A" gives the label "A" and a
											// title "B" gives "A ► B". mangaTitle must come before
											// episodes, or the label starts with null.
											if (!t.trim()
													.equals(manga.name))
												manga.chapters
														.addElement(manga.name + " \u25ba "
																+ t);
											else
												manga.chapters
														.addElement(manga.name);
										}

										else if (name.compareTo("content") == 0) {
											r.require(2, null,
													"content");
												
											r.nextTag();
											while (r.getEventType() != 3) {
												name = r.getName();
												// path text is read and dropped, so only fullPath
												// values reach paths.
												if (name.compareTo("path") == 0)
													r.nextText();
												else if (name
														.compareTo("fullPath") == 0) {
													manga.paths.addElement(r.nextText());
													System.out.println("FULL PATH--------------"+manga.paths);
												}
												else
													r.skipSubTree();
												r.nextTag();
											}
										} else {
											r.skipSubTree();
										}
										r.nextTag();
									}

								}

								else {
									r.skipSubTree();
								}
								r.nextTag();

							}
										
						} else
							r.skipSubTree();
						r.nextTag();
					}
					mangas.addElement(manga);
				} else
					r.skipSubTree();

				r.nextTag();

			}
								
			close2();

		return mangas;
	}

	/**
	 * Reads Episode records in document order. Each child's first attribute is read as its id
	 * before the name is checked, and is copied into the episode only once it has a child element.
	 * The image is downloaded while this document stream is still open.
	 */
	public final Vector loadEpisodes(String path)
			throws IOException, XmlPullParserException {
		Vector episodes = new Vector();
		
		KXmlParser r = new KXmlParser();
			
			connection = (HttpConnection) Connector.open(path);
			inputStream = connection.openInputStream();
			reader = new InputStreamReader(inputStream, "UTF-8");
			// skip the XML declaration
			int ch;
			while ((ch = reader.read()) != -1
					&& ((char) ch) != 62)
				;
			r.setInput(reader);
			r.nextTag();

			r.require(2, null, "episodes" );
			r.nextTag();
			// Reset on each call so an earlier empty result does not carry over; -1 means the root
			// closed straight away.
			episodeListState = 0;
			if (r.getEventType() == 3)
				episodeListState = -1;
			while (r.getEventType() != 3) {
				
				
				String name = r.getName();
				

				String id = r.getAttributeValue(0);
			
				

				if (name.compareTo("episode") == 0) {
					Episode episode = new Episode();

					r.nextTag();
					while (r.getEventType() != 3) {
						name = r.getName();
						
						episode.id = id;
						if (name.compareTo("title") == 0) {
							episode.title = r.nextText();
						} else if (name.compareTo("episodeNum") == 0)
							episode.episodeNum = r.nextText();
						else if (name.compareTo("description") == 0)
							episode.description = r.nextText();
						else if (name.compareTo("freeFlag") == 0)
							episode.freeFlag = r.nextText();
						else if (name.compareTo("mangaId") == 0)
							episode.mangaId = r.nextText();
						else if (name.compareTo("mangaTitle") == 0)
							episode.mangaTitle = r.nextText();
						else if (name.compareTo("price") == 0)
							episode.price = r.nextText();
						else if (name.compareTo("smsCode") == 0)
							episode.smsCode = r.nextText();
						else if (name.compareTo("createdDate") == 0)
							r.nextText();
						else if (name.compareTo("imageMedium") == 0)
							episode.image = loadImage(r);
						else if (name.compareTo("contents") == 0) {
							String[] contents = parseContents(r);
							// Only the fullPath of j2me content is kept; it stays null when the
							// episode has none.
							episode.contentPath = contents[1];

						}

						else
							r.skipSubTree();
						r.nextTag();
					}
					episodes.addElement(episode);
				} else
					r.skipSubTree();
				r.nextTag();
				
			}
		
			close2();
			System.gc();
		
		return episodes;
	}

	/**
	 * Expects the parser on an imageMedium start tag and returns with it on the matching end tag.
	 * Each non-empty link is URL-encoded and downloaded, so the last one wins, and null comes back
	 * when there is none. Local connection variables leave the shared fields, still feeding the
	 * outer parse, untouched.
	 */
	private Image loadImage(KXmlParser r) throws IOException, XmlPullParserException {
		Image img = null;
		
			r.require(2, null, "imageMedium" );
			r.nextTag();
			while (r.getEventType() != 3) {
				String name = r.getName();
				if (name.compareTo("link") == 0) {
					String path = r.nextText();
					path = MangaLite.urlEncode(path);
					if (path != null && !path.equals("")) {
						HttpConnection connection = (HttpConnection) Connector
								.open(path);
						InputStream inputStream = connection.openInputStream();
						img = Image.createImage(inputStream);
						inputStream.close();
						connection.close();
					}
				} else
					r.skipSubTree();
				r.nextTag();
				
			}
			System.gc();
			
		
		return img;
	}

	/**
	 * Fills title, prices, codes and contentId and contentPath from contents. The imageMedium link
	 * is only remembered during the parse and downloaded by loadCover after close2, because
	 * loadCover reuses the shared fields the parser is still reading.
	 */
	public final Episode loadEpisodeDetail(String path)
			throws IOException, XmlPullParserException {
		Episode episode = new Episode();
		
		KXmlParser r = new KXmlParser();
			
			String logo = "";
			connection = (HttpConnection) Connector.open(path);

			inputStream = connection.openInputStream();

			reader = new InputStreamReader(inputStream, "UTF-8");
			// skip the XML declaration
			int ch;
			while ((ch = reader.read()) != -1
					&& ((char) ch) != 62)
				;

			r.setInput(reader);

			r.nextTag();
			r.require(2, null, "episode" );
			r.nextTag();
			

			while (r.getEventType() != 3) {
				String name = r.getName();

				if (name.compareTo("title") == 0)
					episode.title = r.nextText();
				else if (name.compareTo("episodeNum") == 0)
					episode.episodeNum = r.nextText();
				else if (name.compareTo("description") == 0)
					episode.description = r.nextText();
				else if (name.compareTo("mangaTitle") == 0)
					episode.mangaTitle = r.nextText();
				else if (name.compareTo("price") == 0)
					episode.price = r.nextText();
				else if (name.compareTo("smsCode") == 0)
					episode.smsCode = r.nextText();
				else if (name.compareTo("freeFlag") == 0)
					episode.freeFlag = r.nextText();
				else if (name.compareTo("imageMedium") == 0) {
					// Only the first child's text is taken; the second nextTag lands on
					// imageMedium's end tag so the outer nextTag reaches its sibling.
					r.require(2, null, "imageMedium" );
					r.nextTag();
					logo = r.nextText();

					r.nextTag();
				}

				else if (name.compareTo("contents") == 0) {
					String[] result = parseContents(r);
					episode.contentId = result[0];
					episode.contentPath = result[1];
				}

				else
					r.skipSubTree();

				r.nextTag();

			}

			close2();
			// logo stays empty when no imageMedium was seen, which yields a 1x1 placeholder.
			episode.image = loadCover(logo);
			System.gc();

		
		return episode;
	}

	// Returns the id and the full path of the j2me content.
	private static String[] parseContents(KXmlParser reader)
			throws IOException, XmlPullParserException {
		String[] result = new String[2];
		reader.require(2, null, "contents" );
		reader.nextTag();
					
				while (reader.getEventType() != 3) {
					String name = reader.getName();

					String id = reader.getAttributeValue(0);

					if (name.compareTo("content") == 0) {
						
							reader.nextTag();
							String contentType = "";
							while (reader.getEventType() != 3) {
								name = reader.getName();

								if (name.compareTo("contentType") == 0) {
									if (reader.nextText().equals("j2me"))
										contentType = "j2me";
								} else if (name.compareTo("fullPath") == 0) {
									if (contentType.equals("j2me")) {
										
										result[0] = id;
										result[1] = reader.nextText();
										
										
									} else
										reader.nextText();
								} else
									reader.skipSubTree();
								reader.nextTag();
							}
						} else {
							reader.skipSubTree();
						}
						reader.nextTag();
					}
		return result;
	}

	/**
	 * Each category child becomes a Category via parseCategory, with its first attribute as id;
	 * categoryListState is set the way loadEpisodes sets episodeListState.
	 */
	public final Vector loadCategories(String path)
			throws IOException, XmlPullParserException {
		Vector categories = new Vector();
		
		KXmlParser r = new KXmlParser();
			
			connection = (HttpConnection) Connector.open(path);

			inputStream = connection.openInputStream();
			reader = new InputStreamReader(inputStream, "UTF-8");
			// skip the XML declaration
			int ch;
			while ((ch = reader.read()) != -1
					&& ((char) ch) != 62)
				;
			r.setInput(reader);

			r.nextTag();
			
			r.require(2, null, "categories" );
			
			r.nextTag();

			categoryListState = 0;
			if (r.getEventType() == 3)
				categoryListState = -1;
			while (r.getEventType() != 3) {
				String name = r.getName();
				String id = r.getAttributeValue(0);
				if (name.compareTo("category") == 0) {
					categories.addElement(parseCategory(r, id));
				} else
					r.skipSubTree();
				r.nextTag();
			}
			close2();
			System.gc();

			return categories; 
	}

	/**
	 * Starts on a category start tag and returns on its end tag. The id is assigned inside the
	 * child loop, so a category with no children keeps a null id.
	 */
	private static Category parseCategory(KXmlParser reader, String id)
			throws IOException, XmlPullParserException {
		Category category = new Category();

		reader.nextTag();
		while (reader.getEventType() != 3) {
			String name = reader.getName();
			category.id = id;
			if (name.compareTo("name") == 0)
				category.name = reader.nextText();
			else if (name.compareTo("totalManga") == 0)
				category.totalManga = reader.nextText();
			else
				reader.skipSubTree();
			reader.nextTag();
		}
		System.gc();

		return category;
	}

	/**
	 * Loads the list of mangas from the given URL.
	 * 
	 * @return A vector of catalogs
	 */
	public final Vector loadMangas(String path)
			throws IOException, XmlPullParserException {
		Vector mangas = new Vector();
	
		KXmlParser r = new KXmlParser();
		
			connection = (HttpConnection) Connector.open(path);
			inputStream = connection.openInputStream();
			reader = new InputStreamReader(inputStream, "UTF-8");
			// skip the XML declaration
			int ch;
			while ((ch = reader.read()) != -1
					&& ((char) ch) != 62)
				
				;
			r.setInput(reader);
			r.nextTag();
			r.require(2, null, "mangas");
			r.nextTag();

			while (r.getEventType() != 3) {
				String name = r.getName();
				
				String id = r.getAttributeValue(0);
				
				if (name.compareTo("manga") == 0) {
					// Each manga child becomes a Catalog holding only id, title, onAir and
					// totalEpisode.
					mangas.addElement(parseManga(r, id));
				} else
					r.skipSubTree();
				r.nextTag();
			}
			
			close2();
			System.gc();
		
		return mangas;
	}

	/**
	 * Loads the details of a manga.
	 * 
	 * @return A instance of Catalog
	 */

	public final Catalog loadMangaDetail(String path)
			throws IOException, XmlPullParserException {
		// Reads one manga into a Catalog; status, year and smsCode are read and dropped. The cover
		// is downloaded after close2, as in loadEpisodeDetail.
		Catalog catalog = new Catalog();
		
		KXmlParser r = new KXmlParser();
			String logo = "";// linkImage
			connection = (HttpConnection) Connector.open(path);

			inputStream = connection.openInputStream();

			reader = new InputStreamReader(inputStream, "UTF-8");
			// skip the XML declaration
			int ch;
			while ((ch = reader.read()) != -1
					&& ((char) ch) != 62)
				;

			r.setInput(reader);
			r.nextTag();
			r.require(2, null, "manga" );
			r.nextTag();
			while (r.getEventType() != 3) {
				String name = r.getName();
				if (name.compareTo("status") == 0)
					r.nextText();
				else if (name.compareTo("title") == 0)
					catalog.title = r.nextText();
				else if (name.compareTo("publisher") == 0)
					catalog.publisher = r.nextText();
				else if (name.compareTo("author") == 0)
					catalog.author = r.nextText();
				else if (name.compareTo("year") == 0)
					r.nextText();
				else if (name.compareTo("onAir") == 0)
					catalog.onAir = r.nextText();
				else if (name.compareTo("summary") == 0)
					catalog.summary = r.nextText();
				else if (name.compareTo("totalEpisode") == 0)
					catalog.totalEpisode = r.nextText();
				else if (name.compareTo("hasEpisode") == 0)
					catalog.hasEpisode = r.nextText();
				else if (name.compareTo("hasOneEpisode") == 0)
					catalog.hasOneEpisode = r.nextText();
				else if (name.compareTo("smsCode") == 0)
					r.nextText();
				else if (name.compareTo("imageMedium") == 0) {
					r.require(2, null, "imageMedium" );
					r.nextTag();
					logo = r.nextText();
					r.nextTag();
				} else
					r.skipSubTree();

				r.nextTag();
			}
		
			close2();

			catalog.cover = loadCover(logo);
			System.gc();
			
		return catalog;
	}

	/**
	 * An empty path returns a 1x1 image without any request. Otherwise the image loads through the
	 * shared fields and ends with close2, so any document stream must already be closed.
	 */
	private Image loadCover(String path) throws IOException {
		if (path.equals(""))
			return Image.createImage(1, 1);

		connection = (HttpConnection) Connector.open(MangaLite
				.urlEncode(path));
		inputStream = connection.openInputStream();
		Image i = Image.createImage(inputStream);
		close2();
		System.gc();
		return i;
	}
	
	/**
	 * Starts on a manga start tag and returns on its end tag; as in parseCategory, id is set only
	 * when the element has a child.
	 */
	private static Catalog parseManga(KXmlParser reader, String id)
			throws IOException, XmlPullParserException {
		Catalog catalog = new Catalog();

		reader.nextTag();
		while (reader.getEventType() != 3) {
			String name = reader.getName();
			catalog.id = id;

			if (name.compareTo("status") == 0) {
				reader.nextText();
			} else if (name.compareTo("title") == 0) {
				catalog.title = reader.nextText();
			}else if(name.compareTo("onAir")==0)
			{catalog.onAir=reader.nextText();
			}
			else if(name.compareTo("totalEpisode")==0)
				catalog.totalEpisode=reader.nextText();
			else
				reader.skipSubTree();
			reader.nextTag();
		}
		System.gc();

		return catalog;
	}

	/**
	 * Closes reader, then stream, then connection, nulling each so a repeat call does nothing. All
	 * three sit in one try, so an IOException from an earlier close skips the later ones and is
	 * only printed.
	 */
	public final void close2() {

		try {
			
			if (reader != null) {
				reader.close();
				reader = null;
			}

			
			
			if (inputStream != null) {
				inputStream.close();

				inputStream = null;
			}
			
			if (connection != null) {
				connection.close();

				connection = null;
			}
			

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns false without a request when uiq is null or empty. Otherwise it is true only when
	 * the purchased root's text is exactly "1"; id and uiq go into the query as given.
	 */
	public final boolean isPurchased(String id, String uiq)
			throws IOException, XmlPullParserException {
		boolean b = false;

		
			String path = "http://client.mangareader.example/episode/check.xml?episodeId="
					+ id + "&uiq=" + uiq;
			if (uiq != null && !uiq.equals("")) {
				KXmlParser r = new KXmlParser();
				connection = (HttpConnection) Connector.open(path);
				inputStream = connection.openInputStream();
				reader = new InputStreamReader(inputStream, "UTF-8");
				// skip the XML declaration
				int ch;
				while ((ch = reader.read()) != -1
						&& ((char) ch) != 62)
					;

				r.setInput(reader);
				r.nextTag();
				r.require(2, null, "purchased" );
				if (r.nextText().equals("1"))
					b = true;
				close2();
			}
		

		return b;
	}

	/**
	 * Returns the first smsCode text, or "" when there is none. The two nextTag calls step into
	 * the root's first child and then onto that child's first child, so smsCode is sought one
	 * level below the root. The loop stops as soon as it is found.
	 */
	public final String getSmsCode() throws IOException, XmlPullParserException {
		String s = "";
		
		String path = "http://client.mangareader.example/common/regist";
		KXmlParser r = new KXmlParser();
		
			connection = (HttpConnection) Connector.open(path);
			inputStream = connection.openInputStream();
			reader = new InputStreamReader(inputStream, "UTF-8");
			// skip the XML declaration
			int ch;
			while ((ch = reader.read()) != -1
					&& ((char) ch) != 62)
				;

			r.setInput(reader);
			r.nextTag();
			r.require(2, null, "smss" );
			r.nextTag();
			r.nextTag();
			while (r.getEventType() != 3) {
				String name = r.getName();

				if (name.compareTo("smsCode") == 0) {
					s = r.nextText();

					break;
				} else
					r.skipSubTree();

				r.nextTag();

			}
			
			close2();
		

		return s;
	}

	/**
	 * Collects every code and message text in document order; a reply with one of each gives
	 * [code, message].
	 */
	public final Vector loadChargingResult(String path)
			throws IOException, XmlPullParserException {
		Vector result = new Vector();
		
		KXmlParser r = new KXmlParser();
			connection = (HttpConnection) Connector.open(path);
			inputStream = connection.openInputStream();
			reader = new InputStreamReader(inputStream, "UTF-8");
			// skip the XML declaration
			int ch;
			while ((ch = reader.read()) != -1
					&& ((char) ch) != 62)
				;

			r.setInput(reader);
			r.nextTag();
			r.require(2, null, "charging" );
			r.nextTag();

			while (r.getEventType() != 3) {
				String name = r.getName();
				if (name.compareTo("code") == 0) {
					result.addElement(r.nextText());
				} else if (name.compareTo("message") == 0)
					result.addElement(r.nextText());
				else
					r.skipSubTree();

				r.nextTag();

			}
			close2();
		
		return result;
	}

	/**
	 * The needUpdate text comes first; when it is "0" the loop stops and the result is ["0"],
	 * otherwise a url child adds its text, as in ["1", url].
	 */
	public final Vector checkUpdate(String path)
			throws IOException, XmlPullParserException {
		Vector results = new Vector();
		
		KXmlParser r = new KXmlParser();
		
			connection = (HttpConnection) Connector.open(path);
			inputStream = connection.openInputStream();
			reader = new InputStreamReader(inputStream, "UTF-8");
			// skip the XML declaration
			int ch;
			while ((ch = reader.read()) != -1
					&& ((char) ch) != 62)
				;
			r.setInput(reader);
			r.nextTag();
			r.require(2, null, "result" );
			r.nextTag();
			while (r.getEventType() != 3) {
				String name = r.getName();
				if (name.compareTo("needUpdate") == 0) {
					String need = r.nextText();
					results.addElement(need);
					if (need.equals("0"))
						break;
				} else if (name.compareTo("url") == 0) {
					results.addElement(r.nextText());

				} else
					r.skipSubTree();
				r.nextTag();

			}
			close2();
		
		return results;
	}
}
