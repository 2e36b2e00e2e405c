// Stands in for the app's own server: the REST paths under /api/ (every path of the app's endpoint
// interfaces), each computing its answer from the in-memory state and the request.
'use strict';
const crypto = require('crypto');
const S = require('./state');
const { state, no, num, str, bool, now, round, nextId, users, km, notify, keep, tr } = S;

const L = (en, ar) => ({ en, ar });
const routes = {};
const on = (paths, fn, auth = true) => { for (const p of paths.split(' ')) routes[p] = { fn, auth }; };
const PAGE = 10;
const money = n => String(round(n));
const dist = d => (d === null ? '' : `${d} km`);
const code4 = () => String(crypto.randomInt(1000, 10000));
const hasLoc = (lat, lng) => num(lat) !== 0 || num(lng) !== 0;
const method = key => state.settings.paymentMethods.find(m => m.key === key);

// ---------- users ----------
function userData(u, extra = {}) {
  return Object.assign({
    id: u.id, name: u.name, phone: u.phone, email: u.email, avatar: u.avatar, address: '', active: u.active,
    balance: money(u.balance), date: u.date, device_id: u.device_id, lat: String(u.lat), long: String(u.lng),
    num_comments: u.reviews.length, num_orders: state.orders.filter(o => (o.user_id === u.id || o.provider_id === u.id) && o.status === 'finished').length,
    num_rating: String(u.reviews.length), telegram: '', type: u.delegate === 'true' ? 'delegate' : 'user',
    total_bills: money(sum(state.orders.filter(o => o.provider_id === u.id && o.status === 'finished'), 'order_price')),
    total_delivery_fees: money(sum(state.orders.filter(o => o.provider_id === u.id && o.status === 'finished'), 'delivery_price')),
    total_family_income: '0', points: String(u.points), google_key: state.settings.google_key, ui_type: '', time_zone: u.time_zone,
    terms_agreed: 'true', delegate: u.delegate, rate: users.rate(u), gender: u.gender, city_id: u.city_id, country_iso: u.country_iso,
  }, extra);
}
const sum = (list, k) => list.reduce((a, x) => a + num(x[k]), 0);
function signIn(u, device) {
  const token = crypto.randomBytes(20).toString('hex');
  state.tokens[token] = u.id;
  if (device) u.device_id = device;
  u.code = code4();
  return userData(u, { token, code: u.code });
}

on('loginWithPhone', ({ f }) => {
  const phone = str(f.phone).replace(/\D/g, '');
  if (!phone) no(L('Enter your phone number', 'أدخل رقم الجوال'));
  let u = users.byPhone(phone);
  if (!u) state.users.push(u = S.newUser({ id: nextId('user'), phone, country_iso: str(f.country_iso) }));
  return { data: signIn(u, str(f.device_id)), message: L('The activation code was sent', 'تم إرسال كود التفعيل') };
}, false);

on('register', ({ f }) => {
  const phone = str(f.phone).replace(/\D/g, '');
  if (!str(f.name) || !phone || !str(f.password)) no(L('Fill in the name, phone and password', 'أكمل الاسم والجوال وكلمة المرور'));
  if (users.byPhone(phone)) no(L('This phone is already registered', 'هذا الرقم مسجل من قبل'));
  const u = S.newUser({ id: nextId('user'), name: str(f.name), phone, email: str(f.email), password: str(f.password), country_iso: str(f.country_iso), city_id: num(f.city_id) });
  state.users.push(u);
  return { data: signIn(u, str(f.device_id)), message: L('Registered; the activation code was sent', 'تم التسجيل وإرسال كود التفعيل') };
}, false);

// Not in the app's interfaces: a code check for the activation screen, and asking for a reset code.
on('activate', ({ f, user }) => {
  if (!user.code || str(f.code) !== user.code) no(L('Wrong activation code', 'كود التفعيل غير صحيح'));
  user.active = 'true';
  return { data: userData(user), message: L('Your account is active', 'تم تفعيل حسابك') };
});
on('forgotPassword', ({ f }) => {
  const u = users.byPhone(str(f.phone).replace(/\D/g, ''));
  if (!u) no(L('No account has this phone', 'لا يوجد حساب بهذا الرقم'));
  u.code = code4();
  return { message: L('A reset code was sent', 'تم إرسال كود الاستعادة') };
}, false);

on('resetPassword', ({ f, user }) => {
  const code = str(f.code);
  const u = user || state.users.find(x => x.code && x.code === code);
  if (!u || !code || u.code !== code) no(L('Wrong code', 'الكود غير صحيح'));
  if (str(f.password).length < 6) no(L('The password needs at least 6 characters', 'كلمة المرور 6 أحرف على الأقل'));
  u.password = str(f.password); u.code = '';
  const m = L('The password was changed', 'تم تغيير كلمة المرور');
  return { data: m, message: m };
}, false);

// ---------- general ----------
const country = c => ({ id: c.id, iso: c.iso, key: c.key, currency: c.currency, name: c.name, cities: c.cities.map(x => ({ id: x.id, name: x.name, iso: c.iso })) });
on('countries', () => ({ data: { countries: state.countries.map(country) } }), false);
on('user/condition', () => ({ data: { conditionControll: state.pages.conditionControll, informationAbout: state.pages.informationAbout } }), false);
on('terms', () => ({ data: { terms: state.pages.terms } }), false);
on('privacy', () => ({ data: { privacy: state.pages.privacy } }), false);
on('about_app', () => ({ data: { about: state.pages.about } }), false);
on('share_title', () => ({ data: { share_title: state.settings.share_title, phone: state.settings.phone, whatsphone: state.settings.whatsphone } }), false);
on('intro', () => ({ data: state.intro }), false);
on('settings', ({ user }) => ({ data: { currency: state.settings.currency, delegate: user ? user.delegate : 'false', paymentMethods: state.settings.paymentMethods } }), false);

// ---------- stores and places ----------
const storeRate = s => (s.reviews.length ? round(s.reviews.reduce((a, r) => a + r.rate, 0) / s.reviews.length, 1) : 0);
function findStore(id) {
  id = num(id);
  for (const s of state.stores) {
    if (s.id === id) return { s, b: null };
    const b = s.branches.find(x => x.id === id);
    if (b) return { s, b };
  }
  return null;
}
const findPlace = pid => state.places.find(p => p.place_id === str(pid));
function entries() {
  return state.stores.map(s => ({ kind: 'store', s, id: s.id, name: s.name, cats: s.cats, lat: s.lat, lng: s.lng }))
    .concat(state.places.map(p => ({ kind: 'place', p, id: 0, name: p.name, cats: p.cats, lat: p.lat, lng: p.lng })));
}
// One place or store, in the keys both Place models read.
function placeView(e, lat, lng, b) {
  const d = hasLoc(lat, lng) ? km(num(lat), num(lng), b ? b.lat : e.lat, b ? b.lng : e.lng) : null;
  const common = { distance: dist(d), lat: b ? b.lat : e.lat, lng: b ? b.lng : e.lng, long: b ? b.lng : e.lng, menus: [], currency: state.settings.currency };
  if (e.kind === 'place') {
    const p = e.p;
    return Object.assign(common, { id: 0, place_id: p.place_id, reference: p.place_id, place_ref: p.place_id, name: p.name, icon: `/img/place-${p.cats[0]}.png`,
      cover: `/img/cover-${p.place_id}.png`, address: p.address || `${p.lat.toFixed(4)}, ${p.lng.toFixed(4)}`, rate: p.rate, num_rating: 0, num_comments: 0,
      phone: p.phone || '', email: '', website: p.website || '', place_website: p.website || '', opening_hours: p.opening_hours || [], offer: 'false', offer_amount: '', offer_max: '', details: '' });
  }
  const s = e.s;
  return Object.assign(common, { id: b ? b.id : s.id, place_id: '', reference: '', place_ref: '', name: s.name, icon: s.icon, cover: s.cover,
    address: b ? b.address : s.address, rate: storeRate(s), num_rating: s.reviews.length, num_comments: s.reviews.filter(r => r.comment).length,
    phone: s.phone, email: s.email, website: s.website, place_website: s.website, opening_hours: s.opening_hours, offer: s.offer, offer_amount: s.offer_amount, offer_max: s.offer_max, details: s.desc });
}
// Sorted by distance from lat/long, paged by `size` (10 unless given) from next_page_token (an offset) or page.
function storesPage(list, f, size = PAGE) {
  if (hasLoc(f.lat, f.long)) list.sort((a, b) => km(num(f.lat), num(f.long), a.lat, a.lng) - km(num(f.lat), num(f.long), b.lat, b.lng));
  const from = str(f.next_page_token) ? Math.max(0, parseInt(f.next_page_token, 10) || 0) : Math.max(0, (parseInt(f.page, 10) || 1) - 1) * size;
  const page = list.slice(from, from + size).map(e => Object.assign(placeView(e, f.lat, f.long), { kind: e.kind }));
  const strip = x => { const { kind, ...v } = x; return v; };
  return { next_page_token: from + size < list.length ? String(from + size) : '',
    specialstores: page.filter(x => x.kind === 'store').map(strip), places: page.filter(x => x.kind === 'place').map(strip) };
}
on('nearstores', ({ f }) => {
  const cat = str(f.cats);
  const slug = (state.categories.find(c => String(c.id) === cat) || {}).slug || cat;
  // The category list (PlacesAtivity) takes a page of fewer than 15 as the last one: pages of 15.
  return { data: storesPage(entries().filter(e => !slug || slug === 'all' || e.cats.includes(slug)), f, 15) };
}, false);
on('home', ({ f }) => ({ data: storesPage(entries(), f) }), false);
on('searchStores', ({ f, lang }) => {
  const q = str(f.name).toLowerCase();
  return { data: storesPage(entries().filter(e => ['en', 'ar'].some(l => String(tr(e.name, l)).toLowerCase().includes(q))), f) };
}, false);

on('HomeAds', ({ f, user }) => {
  const ads = !user || user.show_ads !== 'false';
  const bottom = ads && !(user && user.closedAds.includes(state.bottomAd.id)) ? Object.assign({ store: [] }, state.bottomAd) : null;
  const sliders = state.stores.filter(s => s.featured).map(s => ({ s, v: placeView({ kind: 'store', s, lat: s.lat, lng: s.lng }, f.lat, f.long) }))
    .sort((a, b) => (parseFloat(a.v.distance) || 0) - (parseFloat(b.v.distance) || 0))
    .map(({ s, v }) => ({ id: s.id, icon: s.icon, name: s.name, desc: s.desc, rate: v.rate, distance: v.distance, offer: s.offer, offer_amount: s.offer_amount }))
    // the custom "deliver anything" order, which the app opens for a slider of id 0
    .concat([Object.assign({ rate: 0, distance: '', offer: 'false', offer_amount: '' }, state.orderSlider)]);
  return { data: { ads: ads ? state.ads : [], categories: state.categories, num_notifications: String(unread(user)), bottomAd: bottom,
    preventSpecialOrders: 'false', preventSpecialOrdersText: '', slider_type: 'stores', sliders } };
}, false);
on('view_ad', ({ f, user }) => {
  const id = num(f.ad_id);
  if (id !== state.bottomAd.id && !state.ads.some(a => a.id === id)) no(L('No such ad', 'الإعلان غير موجود'));
  if (user && !user.closedAds.includes(id)) user.closedAds.push(id);
  return { data: { msg: 'closed' }, message: L('The ad was closed', 'تم إغلاق الإعلان') };
}, false);

on('nearProviders', ({ f }) => {
  const p = findPlace(f.place_id) || findPlace(f.place_ref);
  const st = !p && findStore(f.place_id);
  if (!p && !st) no(L('Place not found', 'المكان غير موجود'));
  const e = p ? { kind: 'place', p, lat: p.lat, lng: p.lng } : { kind: 'store', s: st.s, lat: st.s.lat, lng: st.s.lng };
  return { data: Object.assign(placeView(e, f.lat, f.long, st && st.b), { paymentMethods: state.settings.paymentMethods, menucategories: [] }) };
}, false);

const product = (p, c) => Object.assign({}, p, { menu_category_id: c.id, currency: state.settings.currency });
on('storeDetails', ({ f, user }) => {
  const st = findStore(f.store_id);
  if (!st) no(L('Store not found', 'المتجر غير موجود'));
  const { s, b } = st;
  const view = placeView({ kind: 'store', s, lat: s.lat, lng: s.lng }, f.lat, f.long, b);
  view.menucategories = s.menucategories.slice().sort((x, y) => x.cat_order - y.cat_order)
    .map(c => ({ id: c.id, cat_order: c.cat_order, name: c.name, store_id: s.id, products: c.products.map(p => product(p, c)) }));
  view.paymentMethods = state.settings.paymentMethods;
  const branches = [{ id: s.id, address: s.address, lat: s.lat, lng: s.lng }].concat(s.branches).map(x => ({ id: x.id, address: x.address, lat: x.lat, lng: x.lng,
    distance: dist(hasLoc(f.lat, f.long) ? km(num(f.lat), num(f.long), x.lat, x.lng) : null) }));
  return { data: { branches, paymentMethods: state.settings.paymentMethods, delegate: !!s.delegate, store: view } };
}, false);

function reviewView(r, user) {
  const mine = user ? (r.likes.includes(user.id) ? 'like' : r.dislikes.includes(user.id) ? 'dislike' : '') : '';
  return { id: r.id, comment: r.comment, avatar: r.avatar, name: r.name, date: r.date, rate: r.rate, is_liked: mine === 'like', num_like: r.likes.length, num_dislike: r.dislikes.length, action: mine };
}
on('storeComments', ({ f, user }) => {
  const st = findStore(f.store_id);
  if (!st) no(L('Store not found', 'المتجر غير موجود'));
  return { data: st.s.reviews.slice().reverse().map(r => reviewView(r, user)) };
}, false);
on('likeStoreComment', ({ f, user }) => {
  const s = state.stores.find(x => x.reviews.some(r => r.id === num(f.comment_id)));
  if (!s) no(L('Review not found', 'التقييم غير موجود'));
  const r = s.reviews.find(x => x.id === num(f.comment_id));
  const act = str(f.action) === 'dislike' ? 'dislike' : 'like';
  const [mine, other] = act === 'like' ? [r.likes, r.dislikes] : [r.dislikes, r.likes];
  const had = mine.includes(user.id);
  if (had) mine.splice(mine.indexOf(user.id), 1); else mine.push(user.id);
  if (other.includes(user.id)) other.splice(other.indexOf(user.id), 1);
  return { data: s.reviews.slice().reverse().map(x => reviewView(x, user)),
    message: had ? L('Your reaction was removed', 'تم حذف تفاعلك') : act === 'like' ? L('You liked the review', 'أعجبك التقييم') : L('You disliked the review', 'لم يعجبك التقييم') };
});

// ---------- orders ----------
const order = id => state.orders.find(o => o.id === num(id)) || no(L('Order not found', 'الطلب غير موجود'));
const details = o => [{ key: 'text', value: o.description }].concat(o.images.map(i => ({ key: 'image', value: i })));
const storeOf = o => (o.store_id ? findStore(o.store_id) : null);
function orderView(o, viewer, lat, lng, bid) {
  const client = users.byId(o.user_id) || S.newUser({});
  const prov = users.byId(o.provider_id);
  const here = hasLoc(lat, lng);
  const m = method(o.payment_type);
  return { id: o.id, user_id: o.user_id, currency: state.settings.currency, payment_type: o.payment_type, paymentMethod: m ? m.name : o.payment_type,
    orderStep: o.orderStep, reachedStore: o.reachedStore, payment_status: o.payment_status, num_bids: pending(o).length, price: money(o.price),
    provider_avatar: prov ? prov.avatar : '', provider_id: prov ? String(prov.id) : '', provider_name: prov ? prov.name : '', provider_rate: prov ? users.rate(prov) : 0,
    total_price: round(o.price), avatar: client.avatar, username: client.name, rating: users.rate(client), conversation_id: o.conversation_id,
    deliver_address: o.deliver_address, deliver_lat: o.deliver_lat, deliver_long: o.deliver_long, deliver_time: o.deliver_time, delivery_price: money(o.delivery_price),
    details: details(o), distance_to_client: here ? km(num(lat), num(lng), o.deliver_lat, o.deliver_long) : km(o.receive_lat, o.receive_long, o.deliver_lat, o.deliver_long),
    distance_to_store: here && hasLoc(o.receive_lat, o.receive_long) ? km(num(lat), num(lng), o.receive_lat, o.receive_long) : 0,
    app_percentage: state.settings.app_percentage, expected_price_msg: o.max_expected_price ? `${o.min_expected_price} - ${o.max_expected_price}` : '',
    have_invoice: o.have_invoice, max_expected_price: o.max_expected_price, min_expected_price: o.min_expected_price, order_price: money(o.order_price),
    receive_address: o.receive_address, receive_lat: o.receive_lat, receive_long: o.receive_long, status: o.status, status_: o.status, date: o.date,
    store_icon: o.icon, store_id: o.store_id, store_name: o.place_name, store_type: o.store_type, bid: bid ? bidView(bid, o) : null };
}
const pending = o => state.bids.filter(b => b.order_id === o.id && b.status === 'pending');
function bidView(b, o) {
  const d = users.byId(b.delegate_id) || S.newUser({});
  const cheapest = Math.min(...pending(o).map(x => x.price));
  return { id: b.id, avatar: d.avatar, provider_name: d.name, rating: users.rate(d), num_rating: String(d.reviews.length), price: b.price, currency: state.settings.currency,
    best_offer: b.status === 'pending' && b.price === cheapest, deliver_time: o.deliver_time, num_bids: pending(o).length,
    distance_provider_to_store: hasLoc(o.receive_lat, o.receive_long) ? km(b.lat, b.lng, o.receive_lat, o.receive_long) : 0,
    distance_provider_to_client: km(b.lat, b.lng, o.deliver_lat, o.deliver_long), lower: o.min_expected_price && b.price < o.min_expected_price ? 'true' : 'false', status: b.status };
}

on('createOrder', ({ f, files, user }) => {
  const st = num(f.store_id) ? findStore(f.store_id) : null;
  if (num(f.store_id) && !st) no(L('Store not found', 'المتجر غير موجود'));
  const pl = !st && str(f.place_id) ? findPlace(f.place_id) || findPlace(f.place_ref) : null;
  const description = str(f.description);
  if (!description && !files.length) no(L('Describe your order', 'اكتب تفاصيل طلبك'));
  const pay = str(f.payment_type) || 'cash';
  if (!method(pay)) no(L('Unknown payment method', 'طريقة دفع غير معروفة'));
  const at = st ? (st.b || st.s) : pl;
  const o = { id: nextId('order'), code: crypto.randomBytes(4).toString('hex'), user_id: user.id, store_id: st ? num(f.store_id) : 0,
    place_id: str(f.place_id), place_ref: str(f.place_ref), place_name: str(f.place_name) || (st ? st.s.name : pl ? pl.name : ''),
    icon: str(f.icon) || (st ? st.s.icon : pl ? `/img/place-${pl.cats[0]}.png` : ''), store_type: st ? 'store' : str(f.place_id) ? 'place' : 'special',
    receive_address: str(f.receive_address) || (at && at.address) || '', receive_lat: num(f.receive_lat) || (at ? at.lat : 0), receive_long: num(f.receive_long) || (at ? at.lng : 0),
    deliver_address: str(f.deliver_address), deliver_lat: num(f.deliver_lat), deliver_long: num(f.deliver_long), deliver_time: str(f.deliver_time),
    min_expected_price: num(f.min_expected_price), max_expected_price: num(f.max_expected_price), description, payment_type: pay,
    images: files.map(x => `/uploads/${keep(x)}`), status: 'open', provider_id: 0, delivery_price: 0, order_price: 0, price: 0, coupon: user.coupon,
    have_invoice: 'false', invoice_image: '', reachedStore: 'false', orderStep: '', payment_status: 0, conversation_id: 0, date: now(), reason: '' };
  user.coupon = null;
  state.orders.push(o);
  for (const d of state.users) if (d.delegate === 'true' && d.id !== user.id && d.near_orders_notify !== 'false')
    notify(d.id, o.store_id ? 'newStoreOrder' : 'newOrder', L(`New order #${o.id} near you`, `طلب جديد #${o.id} بالقرب منك`), { order_id: o.id, data: { place_id: o.store_id, bid_id: '' } });
  return { data: { key: 'newOrder', title: L('Order sent', 'تم إرسال الطلب'), message_en: `Your order #${o.id} was sent to the delegates`, message_ar: `تم إرسال طلبك #${o.id} إلى المندوبين`,
    order_id: o.id, store_id: o.store_id, order_status: o.status }, message: L('Your order was sent', 'تم إرسال طلبك') };
});
const mine = (user, states) => state.orders.filter(o => o.user_id === user.id && states.includes(o.status)).reverse();
on('useractiveOrders', ({ user }) => ({ data: mine(user, ['open', 'inprogress']).map(o => orderView(o, user)) }));
on('userfinishedOrders', ({ user }) => ({ data: mine(user, ['finished', 'closed']).map(o => orderView(o, user)) }));
on('orderDetails', ({ f, user }) => {
  const o = order(f.order_id);
  if (o.user_id !== user.id && o.provider_id !== user.id && !(o.status === 'open' && user.delegate === 'true')) no(L('This order is not yours', 'هذا الطلب ليس لك'));
  return { data: orderView(o, user, f.lat, f.long) };
});
on('viewBids', ({ f, user }) => {
  const o = order(f.order_id);
  if (o.user_id !== user.id) no(L('This order is not yours', 'هذا الطلب ليس لك'));
  const m = method(o.payment_type);
  return { data: { data: pending(o).sort((a, b) => a.price - b.price).map(b => bidView(b, o)), paymentMethod: m ? m.name : o.payment_type } };
});
const bid = id => state.bids.find(b => b.id === num(id)) || no(L('Offer not found', 'العرض غير موجود'));
on('viewBid', ({ f, user }) => {
  const b = bid(f.bid_id), o = order(b.order_id);
  if (o.user_id !== user.id && b.delegate_id !== user.id) no(L('This offer is not yours', 'هذا العرض ليس لك'));
  return { data: orderView(o, user, null, null, b) };
});
on('agreeBid', ({ f, user, io }) => {
  const b = bid(f.bid_id), o = order(b.order_id);
  if (o.user_id !== user.id) no(L('This order is not yours', 'هذا الطلب ليس لك'));
  if (o.status !== 'open' || b.status !== 'pending') no(L('This offer is no longer open', 'هذا العرض لم يعد متاحا'));
  if (str(f.action) === 'refuse') {
    b.status = 'refused';
    notify(b.delegate_id, 'refuseBid', L(`Your offer on order #${o.id} was refused`, `تم رفض عرضك على الطلب #${o.id}`), { order_id: o.id });
    return { data: { conversation_id: 0, msg: 'refused' }, message: L('The offer was refused', 'تم رفض العرض') };
  }
  if (str(f.action) !== 'agree') no(L('Unknown action', 'إجراء غير معروف'));
  for (const x of pending(o)) x.status = x === b ? 'accepted' : 'refused';
  const c = { id: nextId('conversation'), order_id: o.id, client_id: o.user_id, provider_id: b.delegate_id, messages: [] };
  state.conversations.push(c);
  const disc = o.coupon ? o.coupon.percent / 100 : 0;
  Object.assign(o, { status: 'inprogress', provider_id: b.delegate_id, delivery_price: round(b.price * (1 - disc)), price: round(b.price * (1 - disc)), conversation_id: c.id, reachedStore: 'false', orderStep: 'receiveTheRequest' });
  notify(b.delegate_id, 'agreeBid', L(`Your offer on order #${o.id} was accepted`, `تم قبول عرضك على الطلب #${o.id}`), { order_id: o.id, conversation_id: c.id, order_status: o.status });
  return { data: { conversation_id: c.id, msg: 'agreed' }, message: L('The offer was accepted', 'تم قبول العرض') };
});

function waitingAt(f) {
  const sid = num(f.store_id), pid = str(f.place_id) || str(f.place_ref);
  return state.orders.filter(o => o.status === 'open' && ((sid && o.store_id === sid) || (!sid && pid && (o.place_id === pid || o.place_ref === pid))));
}
function nearView(o, lat, lng) {
  const v = orderView(o, null, lat, lng), c = users.byId(o.user_id) || S.newUser({});
  return { id: o.id, avatar: c.avatar, client_name: c.name, rate: users.rate(c), date: o.date, deliver_time: o.deliver_time, delivery_price: v.delivery_price,
    distance_to_client: v.distance_to_client, distance_to_store: v.distance_to_store, status: o.status, store_icon: o.icon, place_icon: o.icon, store_type: o.store_type };
}
on('nearWaitingOrders', ({ f }) => ({ data: waitingAt(f).map(o => Object.assign(nearView(o, f.lat, f.long), { details: o.description, store_name: o.place_name })) }));
on('placeWaitingOrders', ({ f }) => ({ data: waitingAt(f).map(o => Object.assign(nearView(o, f.lat, f.long), { details: details(o), place_name: o.place_name })) }));
on('nearOrders', ({ f, user }) => {
  if (hasLoc(f.lat, f.long)) Object.assign(user, { lat: num(f.lat), lng: num(f.long) });
  const list = state.orders.filter(o => o.status === 'open' && o.user_id !== user.id).map(o => nearView(o, f.lat, f.long))
    .sort((a, b) => (a.distance_to_store || a.distance_to_client) - (b.distance_to_store || b.distance_to_client));
  return { data: list.map(v => Object.assign(v, { details: details(order(v.id)), place_name: order(v.id).place_name })) };
});
on('applyBid', ({ f, user }) => {
  if (user.delegate !== 'true') no(L('Only delegates can make offers', 'العروض للمندوبين فقط'));
  const o = order(f.order_id), price = num(f.price);
  if (o.status !== 'open') no(L('This order is no longer open', 'هذا الطلب لم يعد متاحا'));
  if (o.user_id === user.id) no(L('You cannot bid on your own order', 'لا يمكنك تقديم عرض على طلبك'));
  if (!(price > 0)) no(L('Enter a valid price', 'أدخل سعرا صحيحا'));
  let b = pending(o).find(x => x.delegate_id === user.id);
  if (b) Object.assign(b, { price, lat: num(f.lat), lng: num(f.long) });
  else state.bids.push(b = { id: nextId('bid'), order_id: o.id, delegate_id: user.id, price, lat: num(f.lat), lng: num(f.long), status: 'pending', date: now() });
  notify(o.user_id, 'applyBid', L(`New offer on your order #${o.id}: ${price}`, `عرض جديد على طلبك #${o.id}: ${price}`), { order_id: o.id, data: { place_id: o.store_id, bid_id: String(b.id) } });
  return { data: { msg: String(b.id) }, message: L('Your offer was sent', 'تم إرسال عرضك') };
});
const delegateOrders = (user, states) => state.orders.filter(o => o.provider_id === user.id && states.includes(o.status)).reverse().map(o => {
  const c = users.byId(o.user_id) || S.newUser({}), v = orderView(o, user, user.lat, user.lng);
  return { id: o.id, avatar: c.avatar, client_name: c.name, conversation_id: o.conversation_id, currency: v.currency, date: o.date, deliver_time: o.deliver_time,
    details: o.description, distance_to_client: v.distance_to_client, distance_to_store: v.distance_to_store, store_icon: o.icon, store_name: o.place_name,
    price: v.delivery_price, rate: users.rate(c), status: o.status };
});
on('delegateactiveOrders', ({ user }) => ({ data: delegateOrders(user, ['inprogress']) }));
on('delegatefinishedOrders', ({ user }) => ({ data: delegateOrders(user, ['finished', 'closed']) }));

// ---------- the order conversation ----------
const conv = id => state.conversations.find(c => c.id === num(id));
function postMessage(c, senderId, type, content, io, base = '') {
  const m = { id: nextId('message'), sender_id: senderId, type, content, date: now() };
  c.messages.push(m);
  const u = users.byId(senderId) || S.newUser({});
  if (io) io.to(`conv:${c.id}`).except(`user:${senderId}`).emit('message', { id: m.id, sender: 'socend', sender_id: senderId, type, content, avatar: u.avatar && u.avatar.startsWith('/') ? base + u.avatar : u.avatar, date: m.date, conversation_id: c.id });
  return m;
}
function person(u, provider, o) {
  const lat = provider ? u.lat : o.deliver_lat || u.lat, lng = provider ? u.lng : o.deliver_long || u.lng;
  return { id: u.id, name: u.name, avatar: u.avatar, phone: u.phone, rate: users.rate(u), lat, lng, is_provider: provider };
}
on('conversation', ({ f, user }) => {
  const c = conv(f.conversation_id);
  if (!c || (c.client_id !== user.id && c.provider_id !== user.id)) no(L('Conversation not found', 'المحادثة غير موجودة'));
  const o = order(c.order_id);
  if (o.status !== 'inprogress' || o.conversation_id !== c.id) no(L('This order is finished', 'هذا الطلب منتهي'));
  const prov = c.provider_id === user.id, other = users.byId(prov ? c.client_id : c.provider_id) || S.newUser({});
  return { data: { id: c.id, order: orderView(o, user, user.lat, user.lng), yourinfo: person(user, prov, o), seconduser: person(other, !prov, o),
    messages: c.messages.map(m => ({ id: m.id, sender: m.sender_id === user.id ? 'you' : 'socend', type: m.type, content: m.type === 'sound' ? `/chatuploads/${m.content}` : m.content,
      avatar: (users.byId(m.sender_id) || {}).avatar || '', date: m.date })),
    reasons: (prov ? state.reasons.withdraw : state.reasons.cancel).map(r => ({ id: r.id, reason: r.reason })), qr: prov ? '' : `/qr/${o.id}.png` } };
});
on('uploadFile', ({ files }) => {
  if (!files.length) no(L('Choose a file', 'اختر ملفا'));
  const name = keep(files[0]);
  return { data: { name, url: `/chatuploads/${name}` }, message: L('Uploaded', 'تم الرفع') };
});
// Orders the caller takes part in, in the role given.
function mineAs(f, user, role) {
  const o = order(f.order_id);
  if ((role === 'provider' ? o.provider_id : o.user_id) !== user.id) no(L('This order is not yours', 'هذا الطلب ليس لك'));
  if (o.status !== 'inprogress') no(L('This order is not in progress', 'هذا الطلب ليس قيد التنفيذ'));
  return o;
}
const step = (o, content, message) => ({ data: { content: content, orderStep: o.orderStep }, message });
on('reachedStore', ({ f, user }) => {
  const o = mineAs(f, user, 'provider');
  if (o.reachedStore === 'true') no(L('Already marked as reached', 'تم تسجيل الوصول من قبل'));
  Object.assign(o, { reachedStore: 'true', orderStep: 'receiveTheRequest' });
  return step(o, L('I reached the store', 'وصلت إلى المتجر'), L('Reached the store', 'تم الوصول للمتجر'));
});
on('createInvoice', ({ f, files, user, io, base }) => {
  const o = mineAs(f, user, 'provider'), amount = num(f.amount);
  if (o.payment_status === 1) no(L('This order is already paid', 'تم دفع هذا الطلب'));
  if (!(amount >= 0) || str(f.amount) === '') no(L('Enter the bill amount', 'أدخل مبلغ الفاتورة'));
  if (!files.length) no(L('Attach the bill photo', 'أرفق صورة الفاتورة'));
  o.invoice_image = `/uploads/${keep(files[0])}`;
  Object.assign(o, { order_price: amount, have_invoice: 'true', price: round(amount + o.delivery_price) });
  postMessage(conv(o.conversation_id), user.id, 'image', o.invoice_image.replace('/uploads/', ''), io, base);
  notify(o.user_id, 'createInvoice', L(`The bill of order #${o.id} is ${money(o.price)}`, `فاتورة الطلب #${o.id}: ${money(o.price)}`), { order_id: o.id, conversation_id: o.conversation_id });
  return { data: { content: `${money(o.price)}`, orderStep: o.orderStep, msg: 'invoice' }, message: L('The bill was sent', 'تم إرسال الفاتورة') };
});
on('gotTheOrder', ({ f, user }) => {
  const o = mineAs(f, user, 'provider');
  if (o.reachedStore !== 'true') no(L('Reach the store first', 'صل إلى المتجر أولا'));
  if (o.have_invoice !== 'true') no(L('Make the bill first', 'أصدر الفاتورة أولا'));
  o.orderStep = 'gotTheOrder';
  return step(o, L('I got the order and I am on my way', 'استلمت الطلب وأنا في الطريق'), L('Order picked up', 'تم استلام الطلب'));
});
on('reachedLocation', ({ f, user }) => {
  const o = mineAs(f, user, 'provider');
  if (o.orderStep !== 'gotTheOrder') no(L('Pick up the order first', 'استلم الطلب أولا'));
  o.orderStep = 'reachedLocation';
  return step(o, L('I reached your location', 'وصلت إلى موقعك'), L('Reached the client', 'تم الوصول للعميل'));
});
on('gotCash', ({ f, user }) => {
  const o = mineAs(f, user, 'provider');
  if (o.orderStep !== 'reachedLocation') no(L('Reach the client first', 'صل إلى العميل أولا'));
  if (o.payment_type !== 'cash') no(L('This order is not paid in cash', 'هذا الطلب ليس نقدا'));
  Object.assign(o, { payment_status: 1, orderStep: 'gotCash' });
  return step(o, L(`I received ${money(o.price)} in cash`, `استلمت ${money(o.price)} نقدا`), L('Cash received', 'تم استلام المبلغ'));
});
on('finishOrder', ({ f, user }) => {
  const o = mineAs(f, user, 'provider');
  if (!['reachedLocation', 'gotCash', 'orderDelivered'].includes(o.orderStep)) no(L('Reach the client first', 'صل إلى العميل أولا'));
  if (o.payment_status !== 1) no(L('The bill is not paid yet', 'لم تدفع الفاتورة بعد'));
  Object.assign(o, { status: 'finished', orderStep: 'orderDelivered' });
  const c = users.byId(o.user_id);
  if (c) c.points += Math.floor(o.price);
  notify(o.user_id, 'finishOrder', L(`Order #${o.id} was delivered`, `تم توصيل الطلب #${o.id}`), { order_id: o.id, conversation_id: o.conversation_id, order_status: 'finished' });
  return { data: L('The order is finished', 'تم إنهاء الطلب'), message: L('The order is finished', 'تم إنهاء الطلب') };
});
function markPaid(o, how) {
  o.payment_status = 1;
  const d = users.byId(o.provider_id);
  if (d) d.balance = round(d.balance + o.price);
  notify(o.provider_id, 'paidInvoice', L(`Order #${o.id} was paid (${how})`, `تم دفع الطلب #${o.id}`), { order_id: o.id, conversation_id: o.conversation_id });
}
on('payInvoiceBalance', ({ f, user }) => {
  const o = mineAs(f, user, 'client');
  if (o.have_invoice !== 'true') no(L('There is no bill yet', 'لا توجد فاتورة بعد'));
  if (o.payment_status === 1) no(L('This order is already paid', 'تم دفع هذا الطلب'));
  if (user.balance < o.price) no(L(`Your balance (${money(user.balance)}) is not enough`, `رصيدك (${money(user.balance)}) لا يكفي`));
  user.balance = round(user.balance - o.price);
  markPaid(o, 'balance');
  return step(o, L(`I paid ${money(o.price)} from my wallet`, `دفعت ${money(o.price)} من المحفظة`), L('The bill was paid', 'تم دفع الفاتورة'));
});
on('changePaymentMethod', ({ f, user }) => {
  const o = mineAs(f, user, 'client'), m = method(str(f.payment_type));
  if (!m) no(L('Unknown payment method', 'طريقة دفع غير معروفة'));
  if (o.payment_status === 1) no(L('This order is already paid', 'تم دفع هذا الطلب'));
  o.payment_type = m.key;
  const msg = L(`The payment method is now ${tr(m.name, 'en')}`, `طريقة الدفع الآن ${tr(m.name, 'ar')}`);
  return { data: msg, message: msg };
});
function endOrder(o, status, reason) {
  Object.assign(o, { reason });
  for (const b of pending(o)) b.status = 'refused';
  if (status === 'open') Object.assign(o, { status, provider_id: 0, conversation_id: 0, price: 0, delivery_price: 0, reachedStore: 'false', orderStep: '' });
  else o.status = status;
}
on('cancelOrder', ({ f, user }) => {
  const o = order(f.order_id);
  if (o.user_id !== user.id) no(L('This order is not yours', 'هذا الطلب ليس لك'));
  if (!['open', 'inprogress'].includes(o.status)) no(L('This order is already closed', 'هذا الطلب مغلق'));
  if (o.have_invoice === 'true') no(L('The bill is issued; the order cannot be cancelled', 'صدرت الفاتورة ولا يمكن إلغاء الطلب'));
  const r = state.reasons.cancel.find(x => x.id === num(f.reason_id));
  if (o.status === 'inprogress') notify(o.provider_id, 'cancelOrder', L(`Order #${o.id} was cancelled`, `تم إلغاء الطلب #${o.id}`), { order_id: o.id, conversation_id: o.conversation_id, order_status: 'closed' });
  endOrder(o, 'closed', r ? r.reason : '');
  const m = L('The order was cancelled', 'تم إلغاء الطلب');
  return { data: m, message: m };
});
on('withdrawOrder', ({ f, user }) => {
  const o = mineAs(f, user, 'provider');
  if (o.have_invoice === 'true') no(L('The bill is issued; you cannot withdraw', 'صدرت الفاتورة ولا يمكنك الانسحاب'));
  const r = state.reasons.withdraw.find(x => x.id === num(f.reason_id));
  notify(o.user_id, 'withdrawOrder', L(`The delegate withdrew from order #${o.id}; it is open for offers again`, `انسحب المندوب من الطلب #${o.id} وعاد متاحا للعروض`), { order_id: o.id, conversation_id: o.conversation_id });
  endOrder(o, 'open', r ? r.reason : '');
  const m = L('You withdrew from the order', 'تم انسحابك من الطلب');
  return { data: m, message: m };
});
const rateValue = v => { const r = num(v); if (!(r >= 1 && r <= 5)) no(L('Choose a rating', 'اختر التقييم')); return r; };
on('rateStore', ({ f, user }) => {
  const st = findStore(f.store_id);
  if (!st) no(L('Store not found', 'المتجر غير موجود'));
  st.s.reviews.push({ id: nextId('review'), user_id: user.id, name: user.name, avatar: user.avatar, comment: str(f.comment), rate: rateValue(f.rate), date: now(), likes: [], dislikes: [] });
  const m = L('Thanks for rating the store', 'شكرا لتقييمك المتجر');
  return { data: m, message: m };
});
on('rateUser', ({ f, user }) => {
  const u = users.byId(num(f.user_id));
  if (!u || u.id === user.id) no(L('User not found', 'المستخدم غير موجود'));
  u.reviews.push({ id: nextId('review'), user_id: user.id, name: user.name, avatar: user.avatar, comment: str(f.comment), rate: rateValue(f.rate), date: now() });
  const m = L('Thanks for your rating', 'شكرا لتقييمك');
  return { data: m, message: m };
});
on('orderComplaint', ({ f, files, user }) => {
  if (!str(f.title) || !str(f.details)) no(L('Fill in the title and the message', 'أكمل العنوان والرسالة'));
  const o = state.orders.find(x => x.id === num(f.order_id));
  if (o && o.user_id !== user.id && o.provider_id !== user.id) no(L('This order is not yours', 'هذا الطلب ليس لك'));
  const t = { id: nextId('ticket'), user_id: user.id, order_id: o ? o.id : 0, subject: str(f.title), text: str(f.details), details: o ? o.description : '',
    images: files.map(x => `/uploads/${keep(x)}`), status: 'open', answer: '', make_satisfied: '', satisfied: null, date: now() };
  state.tickets.push(t);
  return { data: { ticket_id: t.id, msg: 'ticket' }, message: L('Your complaint was sent', 'تم إرسال شكواك') };
});

// ---------- the user's account ----------
const ticketView = (t, user) => {
  const o = state.orders.find(x => x.id === t.order_id);
  return { id: t.id, user_id: t.user_id, username: user.name, avatar: user.avatar, order_id: t.order_id, subject: t.subject, text: t.text, details: t.details,
    images: t.images, status: t.status, answer: t.answer, make_satisfied: t.make_satisfied, date: t.date, store_name: o ? o.place_name : '', store_icon: o ? o.icon : '' };
};
const ticket = (id, user) => state.tickets.find(t => t.id === num(id) && t.user_id === user.id) || no(L('Ticket not found', 'التذكرة غير موجودة'));
on('userTickets', ({ user }) => ({ data: state.tickets.filter(t => t.user_id === user.id).reverse().map(t => ticketView(t, user)) }));
on('userTicket', ({ f, user }) => ({ data: ticketView(ticket(f.ticket_id, user), user) }));
on('customerSatisfaction', ({ f, user }) => {
  const t = ticket(f.ticket_id, user);
  if (t.status !== 'finished') no(L('This ticket has no answer yet', 'لم يتم الرد على التذكرة بعد'));
  t.satisfied = bool(f.action); t.make_satisfied = 'true';
  if (!t.satisfied) t.status = 'open';
  return { data: { msg: String(t.satisfied) }, message: t.satisfied ? L('Thanks for your feedback', 'شكرا لرأيك') : L('The ticket was reopened', 'تمت إعادة فتح التذكرة') };
});
on('createContact', ({ f, files, user }) => {
  if (!str(f.subject) || !str(f.message)) no(L('Fill in the title and the message', 'أكمل العنوان والرسالة'));
  const c = { id: state.contacts.length + 1, user_id: user.id, subject: str(f.subject), message: str(f.message), images: files.map(x => `/uploads/${keep(x)}`), date: now() };
  state.contacts.push(c);
  return { data: { msg: String(c.id) }, message: L('Your message was sent', 'تم إرسال رسالتك') };
});
on('profileComments', ({ user }) => ({ data: user.reviews.slice().reverse().map(r => ({ id: r.id, comment: r.comment, avatar: r.avatar, name: r.name, date: r.date, rate: r.rate, is_liked: false, num_like: 0, num_dislike: 0, action: '' })) }));
on('myProfile', ({ user }) => ({ data: userData(user) }));
on('editProfile', ({ f, files, user }) => {
  if (!str(f.name)) no(L('Enter your name', 'أدخل اسمك'));
  if (str(f.email) && !/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(str(f.email))) no(L('Enter a valid email', 'أدخل بريدا صحيحا'));
  user.name = str(f.name);
  if (str(f.email)) user.email = str(f.email);
  if (num(f.city_id)) user.city_id = num(f.city_id);
  if (str(f.gender)) user.gender = str(f.gender);
  if (files.length) user.avatar = `/uploads/${keep(files[0])}`;
  return { data: userData(user), message: L('Your profile was saved', 'تم حفظ بياناتك') };
});
on('changePassword', ({ f, user }) => {
  if (user.password && user.password !== str(f.current_password)) no(L('The current password is wrong', 'كلمة المرور الحالية غير صحيحة'));
  if (str(f.password).length < 6) no(L('The password needs at least 6 characters', 'كلمة المرور 6 أحرف على الأقل'));
  user.password = str(f.password);
  return { data: userData(user), message: L('The password was changed', 'تم تغيير كلمة المرور') };
});
const notiSettings = u => ({ device_id: u.device_id, show_ads: u.show_ads, near_orders_notify: u.near_orders_notify, orders_notify: u.orders_notify });
on('deviceData', ({ f, user }) => { if (str(f.device_id)) user.device_id = str(f.device_id); return { data: notiSettings(user) }; });
on('updateDeviceData', ({ f, user }) => {
  if (str(f.device_id)) user.device_id = str(f.device_id);
  for (const k of ['show_ads', 'near_orders_notify', 'orders_notify']) if (f[k] !== undefined) user[k] = bool(f[k]) ? 'true' : 'false';
  const m = L('Your settings were saved', 'تم حفظ الإعدادات');
  return { data: m, message: m };
});
on('logout', ({ user, token }) => {
  delete state.tokens[token];
  const m = L('Signed out', 'تم تسجيل الخروج');
  return { data: m, message: m };
});
on('balance', ({ user }) => ({ data: money(user.balance) }));
on('replacePoints', ({ user }) => {
  const { points_per_unit: per, min_points: min } = state.settings;
  if (user.points < min) no(L(`You need at least ${min} points`, `تحتاج ${min} نقطة على الأقل`));
  const units = Math.floor(user.points / per);
  user.points -= units * per; user.balance = round(user.balance + units);
  const m = L(`${units * per} points became ${units} in your wallet`, `تم تحويل ${units * per} نقطة إلى ${units} في محفظتك`);
  return { data: m, message: m };
});
const addresses = u => u.addresses.map(a => ({ id: a.id, name: a.name, address: a.address, lat: a.lat, long: a.long }));
on('savedPlaces', ({ user }) => ({ data: addresses(user) }));
on('savePlace', ({ f, user }) => {
  if (str(f.id)) {
    const i = user.addresses.findIndex(a => String(a.id) === str(f.id));
    if (i < 0) no(L('Address not found', 'العنوان غير موجود'));
    user.addresses.splice(i, 1);
    return { data: addresses(user), message: L('The address was removed', 'تم حذف العنوان') };
  }
  if (!str(f.name) || !hasLoc(f.lat, f.long)) no(L('Choose the place and give it a name', 'حدد المكان واكتب اسمه'));
  user.addresses.push({ id: nextId('address'), name: str(f.name), address: str(f.address), lat: num(f.lat), long: num(f.long) });
  return { data: addresses(user), message: L('The address was saved', 'تم حفظ العنوان') };
});
const unread = u => (u ? u.notifications.filter(n => !n.read).length : 0);
on('get_notifications', ({ f, user }) => {
  const from = (Math.max(1, parseInt(f.page, 10) || 1) - 1) * PAGE;
  const list = user.notifications.slice(from, from + PAGE);
  const data = list.map(({ read, ...n }) => n);
  for (const n of list) n.read = true;
  return { data };
});
on('deleteNotification', ({ f, user }) => {
  const i = user.notifications.findIndex(n => n.id === num(f.id));
  if (i < 0) no(L('Notification not found', 'الإشعار غير موجود'));
  user.notifications.splice(i, 1);
  return { data: { num_notifications: unread(user) }, message: L('The notification was deleted', 'تم حذف الإشعار') };
});
on('num_notifications', ({ user }) => ({ data: { num_notifications: unread(user) } }));
on('addCoupon', ({ f, user }) => {
  const c = state.coupons.find(x => x.code.toLowerCase() === str(f.coupon).toLowerCase());
  if (!c) no(L('This coupon is not valid', 'هذا الكوبون غير صالح'));
  if (user.usedCoupons.includes(c.code)) no(L('You already used this coupon', 'استخدمت هذا الكوبون من قبل'));
  user.usedCoupons.push(c.code); user.coupon = { code: c.code, percent: c.percent };
  const m = L(`Coupon ${c.code} added: ${c.percent}% off your next delivery`, `تمت إضافة الكوبون ${c.code}: خصم ${c.percent}% على توصيلك القادم`);
  return { data: m, message: m };
});

// ---------- test hooks (called from server.js) ----------
function pay({ f, io, base }) {
  if (str(f.order_id)) {
    const o = order(f.order_id);
    if (o.have_invoice !== 'true' || o.payment_status === 1) throw new Error('no unpaid bill on this order');
    markPaid(o, 'online');
    const c = conv(o.conversation_id);
    if (c) postMessage(c, o.user_id, 'text', `Paid ${money(o.price)} online`, io, base);
    return { order_id: o.id, payment_status: 1 };
  }
  const u = users.byId(num(f.user_id));
  if (!u) throw new Error('give order_id, or user_id and amount');
  let t = state.topups.filter(x => x.user_id === u.id && !x.paid).pop();
  if (!t) state.topups.push(t = { id: state.topups.length + 1, user_id: u.id, amount: 0, paid: false, date: now() });
  const amount = num(f.amount) || t.amount;
  if (!(amount > 0)) throw new Error('give the amount');
  Object.assign(t, { amount, paid: true });
  u.balance = round(u.balance + amount);
  return { user_id: u.id, topup: t.id, balance: u.balance };
}
function answerTicket({ f }) {
  const t = state.tickets.find(x => x.id === num(f.ticket_id));
  if (!t) throw new Error('no such ticket');
  Object.assign(t, { answer: str(f.answer), status: 'finished', make_satisfied: '' });
  notify(t.user_id, 'ticketAnswer', L(`Ticket #${t.id} was answered`, `تم الرد على التذكرة #${t.id}`));
  return t;
}

module.exports = { routes, pay, answerTicket, postMessage, conv };
