#!/usr/bin/env node
// Stand-in for the restaurant's orders backend, which the kitchen display app cannot reach here.
// For local runs and tests only: state lives in memory (loaded from seed.json at start), it listens
// on 127.0.0.1 only, and it is not the real service. Node built-ins only, no npm packages.
//
// Start:   node stubs/backend/server.js [PORT]          (or PORT=9000 node ...; default 8765)
//          SCAN_WAIT_SECONDS=25 holds a ScanQrCode call up to that long waiting for approval.
// Paths are ApiService's relative paths under http://127.0.0.1:PORT/ (GetAuth, KitchenLogin/{code},
// GetKitchenOrders/{kitchenId}, GetKitchenNewOrders/{kitchenId}, CompleteOrder, HoldOrder,
// CancelOrderNew, GetAccountByPasscode, GenerateQrCode, ScanQrCode, KitchenScreenStatus, PrintOrder).
//
// What another device would do, from the shell:
//   B=http://127.0.0.1:8765
//   TOKEN=$(curl -s -X POST $B/GetAuth -H 'Content-Type: application/json' \
//     -d '{"userNameTKey":"YOUR_TOKEN_USERNAME","passwordTKey":"YOUR_TOKEN_PASSWORD"}' | node -pe 'JSON.parse(require("fs").readFileSync(0)).token')
//   curl -s -X POST "$B/_admin/approve?code=QR-XXXX&loginCode=KDS-1001"   # approve a shown QR code
//     (both optional: code defaults to the newest pending QR code, loginCode to the first seed kitchen)
//   curl -s -X POST "$B/_admin/orders?kitchen=11"                          # new order: copy of a seed order
//   curl -s -X POST "$B/_admin/orders" -H 'Content-Type: application/json' \
//     -d '{"kitchen_ID":11,"cusomterName":"Walk-in","items":[{"iTem_Name":"Soup","quantity":1}]}'
//   curl -s "$B/_admin/state"                                              # dump the whole state
//   curl -s "$B/GetKitchenOrders/11?Personal_ID=501" -H "Authorization: Bearer $TOKEN"
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const PORT = Number(process.env.PORT || process.argv[2] || 8765);
const SCAN_WAIT_MS = 1000 * Number(process.env.SCAN_WAIT_SECONDS ?? 25);
const QR_TTL_MS = 10 * 60 * 1000;

// ---- Model shapes (JSON keys and types the app's Gson models expect) ----
// 'int' | 'str' (non-null) | 'str?' | 'any?' (string/number/null) | 'bool' | ['list', shape] | ['obj?', shape]
const SIZE = { size_Image_File_Bytes: 'str?', size_Image_File_Name: 'str?', size_Name: 'str' };
const INGREDIENT = {
  iTemIngerdiantID: 'int', iTemIngerdiant_Name: 'str', iTemIngerdiant_icon_file_bytes: 'str?',
  iTemIngerdiant_icon_file_name: 'str?', iTemIngerdiant_is_Expired: 'bool', iTem_Expiration_date: 'str',
  iTem_Ingerdiant_IsRemoved: 'bool', quantity: 'int',
};
const ITEM = {
  iTemID: 'int', iTem_Ingerdiants: ['list', INGREDIENT], iTem_Name: 'str', iTem_icon_file_bytes: 'str?',
  iTem_icon_file_name: 'str?', kitchenOrderItemID: 'int', kitchenOrder_ID: 'int', quantity: 'int',
  size: ['obj?', SIZE], item_note: 'str?',
};
const COMBO = {
  iTemCompo_Name: 'any?', iTemCompo_icon_file_bytes: 'any?', iTemCompo_icon_file_name: 'any?', id: 'int',
  items: ['list', ITEM], quintity: 'int', size: ['list', SIZE], compo_note: 'str?',
};
const ORDER = {
  compoItems: ['list', COMBO], cusomterName: 'str', items: ['list', ITEM], kitchenOrderID: 'int',
  kitchenOrder_Canceled: 'bool', kitchenOrder_CanceledAtTime: 'str', kitchenOrder_CompletedAtTime: 'any?',
  kitchenOrder_CompletedByPersonal_ID: 'int', kitchenOrder_Date: 'str', kitchenOrder_FRecivedPersonal_ID: 'int',
  kitchenOrder_HoldedAtTime: 'any?', kitchenOrder_IsDineIn: 'bool', kitchenOrder_IsTakeOut: 'bool',
  kitchenOrder_IsThirdPartyTakeOutApp: 'bool', kitchenOrder_LastRecivedPersonal_ID: 'int', kitchenOrder_OnHold: 'bool',
  kitchenOrder_OrderNumber: 'str', kitchenOrder_note: 'str?', kitchenOrder_icon_image_file_bytes: 'str?',
  kitchenOrder_icon_image_file_name: 'str?', kitchenOrder_isCompleted: 'bool', kitchen_ID: 'int',
  thirdParty_Delivery_Name: 'any?', timeInMinutes_OrderShouldComplete: 'int',
};
const DEFAULTS = { int: 0, str: '', bool: false, 'str?': null, 'any?': null };

// Builds an object with exactly the shape's keys, filling defaults; throws on a wrongly typed value.
function shape(spec, src, where) {
  if (src === null || typeof src !== 'object' || Array.isArray(src)) throw new Error(`${where}: expected an object`);
  const out = {};
  for (const [key, type] of Object.entries(spec)) {
    const v = src[key];
    const at = `${where}.${key}`;
    if (Array.isArray(type)) {
      if (type[0] === 'list') {
        if (v !== undefined && v !== null && !Array.isArray(v)) throw new Error(`${at}: expected an array`);
        out[key] = (v || []).map((x, i) => shape(type[1], x, `${at}[${i}]`));
      } else out[key] = v == null ? null : shape(type[1], v, at);
    } else if (v === undefined) out[key] = DEFAULTS[type];
    else {
      const ok = { int: Number.isInteger(v), str: typeof v === 'string', bool: typeof v === 'boolean',
        'str?': v === null || typeof v === 'string', 'any?': v === null || ['string', 'number'].includes(typeof v) }[type];
      if (!ok) throw new Error(`${at}: expected ${type}`);
      out[key] = v;
    }
  }
  return out;
}

// Local time as the app writes and parses it: yyyy-MM-dd'T'HH:mm:ss.SSS
function stamp(ms = Date.now()) {
  const d = new Date(ms), p = (n, w = 2) => String(n).padStart(w, '0');
  return `${d.getFullYear()}-${p(d.getMonth() + 1)}-${p(d.getDate())}T${p(d.getHours())}:${p(d.getMinutes())}:${p(d.getSeconds())}.${p(d.getMilliseconds(), 3)}`;
}

// ---- State ----
const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const state = {
  auth: seed.auth,
  kitchens: seed.kitchens,                 // { loginCode, businessID, kitchenScreenID, personalID }
  staff: seed.staff,                       // { passcode, businessID, account: MyData }
  orders: [],                              // Data objects, exactly the model's keys
  tokens: new Set(),                       // bearer tokens handed out by GetAuth and not ended
  qrCodes: new Map(),                      // code -> { createdAt, loginCode | null }
  newOrders: new Map(),                    // kitchenScreenID -> [order ids not yet fetched by GetKitchenNewOrders]
  screens: new Map(),                      // kitchenScreenID -> { active, dToken, installationId, at }
  prints: new Map(),                       // kitchenOrderID -> times printed
};

function finishStates(o) {
  const t = stamp();
  if (o.kitchenOrder_isCompleted && o.kitchenOrder_CompletedAtTime == null) o.kitchenOrder_CompletedAtTime = t;
  if (o.kitchenOrder_OnHold && o.kitchenOrder_HoldedAtTime == null) o.kitchenOrder_HoldedAtTime = t;
  if (o.kitchenOrder_Canceled && !o.kitchenOrder_CanceledAtTime) o.kitchenOrder_CanceledAtTime = t;
  return o;
}
for (const raw of seed.orders) {
  const o = shape(ORDER, raw, 'seed order');
  if (!o.kitchenOrder_Date) o.kitchenOrder_Date = stamp(Date.now() - 60000 * (raw._minutesAgo || 0));
  o.items.forEach((it) => { it.kitchenOrder_ID = o.kitchenOrderID; });
  o.compoItems.forEach((c) => c.items.forEach((it) => { it.kitchenOrder_ID = o.kitchenOrderID; }));
  state.orders.push(finishStates(o));
}
const seedOrders = JSON.parse(JSON.stringify(state.orders));
const kitchenById = (id) => state.kitchens.find((k) => k.kitchenScreenID === id);
const orderById = (id) => state.orders.find((o) => o.kitchenOrderID === id);
const allItems = (o) => o.items.concat(...o.compoItems.map((c) => c.items));
const maxOf = (list, f) => list.reduce((m, x) => Math.max(m, f(x) || 0), 0);

// Gives a new order fresh ids, order number, date and active state, then queues it as new.
function addOrder(o) {
  if (!kitchenById(o.kitchen_ID)) throw new Error(`unknown kitchen_ID ${o.kitchen_ID}`);
  if (o.kitchenOrderID && orderById(o.kitchenOrderID)) throw new Error(`kitchenOrderID ${o.kitchenOrderID} exists`);
  o.kitchenOrderID = o.kitchenOrderID || maxOf(state.orders, (x) => x.kitchenOrderID) + 1;
  o.kitchenOrder_OrderNumber = o.kitchenOrder_OrderNumber || String(maxOf(state.orders.filter((x) => x.kitchen_ID === o.kitchen_ID), (x) => Number(x.kitchenOrder_OrderNumber)) + 1);
  if (!o.kitchenOrder_Date) o.kitchenOrder_Date = stamp();
  let itemId = maxOf(state.orders.flatMap(allItems), (i) => i.kitchenOrderItemID);
  let comboId = maxOf(state.orders.flatMap((x) => x.compoItems), (c) => c.id);
  for (const it of allItems(o)) { it.kitchenOrder_ID = o.kitchenOrderID; if (!it.kitchenOrderItemID) it.kitchenOrderItemID = ++itemId; }
  for (const c of o.compoItems) if (!c.id) c.id = ++comboId;
  state.orders.push(finishStates(o));
  const q = state.newOrders.get(o.kitchen_ID) || [];
  q.push(o.kitchenOrderID);
  state.newOrders.set(o.kitchen_ID, q);
  return o;
}
function copyOfSeedOrder(kitchenId) {
  const pick = seedOrders.filter((o) => !kitchenId || o.kitchen_ID === kitchenId);
  const src = pick.length ? pick[state.orders.length % pick.length] : seedOrders[0];
  const o = JSON.parse(JSON.stringify(src));
  Object.assign(o, { kitchenOrderID: 0, kitchenOrder_OrderNumber: '', kitchenOrder_Date: '', kitchenOrder_isCompleted: false,
    kitchenOrder_OnHold: false, kitchenOrder_Canceled: false, kitchenOrder_CompletedAtTime: null, kitchenOrder_HoldedAtTime: null,
    kitchenOrder_CanceledAtTime: '', kitchenOrder_CompletedByPersonal_ID: 0, kitchen_ID: kitchenId || src.kitchen_ID });
  for (const it of allItems(o)) it.kitchenOrderItemID = 0;
  for (const c of o.compoItems) c.id = 0;
  return o;
}

// ---- HTTP helpers ----
function send(res, code, body) {
  const text = JSON.stringify(body);
  res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
  res.end(text);
}
const fail = (res, code, message) => send(res, code, { data: null, message, status: false });
function readJson(req) {
  return new Promise((resolve, reject) => {
    let size = 0; const chunks = [];
    req.on('data', (c) => { size += c.length; if (size > 1e6) { reject(new Error('body too large')); req.destroy(); } else chunks.push(c); });
    req.on('end', () => {
      const text = Buffer.concat(chunks).toString('utf8').trim();
      try { resolve(text ? JSON.parse(text) : null); } catch (e) { reject(new Error('body is not valid JSON')); }
    });
    req.on('error', reject);
  });
}
function bearer(req) {
  const m = /^Bearer (\S+)$/.exec(req.headers.authorization || '');
  return m && state.tokens.has(m[1]) ? m[1] : null;
}
function intParam(q, name) {
  const v = q.get(name);
  return v !== null && /^-?\d+$/.test(v) ? Number(v) : null;
}
// Order change shared by CompleteOrder, HoldOrder and CancelOrderNew: finds the order or answers status false.
function findOrderFor(res, body) {
  if (!body || !Number.isInteger(body.KitchenOrderID)) { fail(res, 400, 'KitchenOrderID (int) is required'); return null; }
  const o = orderById(body.KitchenOrderID);
  if (!o || (Number.isInteger(body.Kitchen_ID) && body.Kitchen_ID !== o.kitchen_ID)) {
    send(res, 200, { data: null, message: `Order ${body.KitchenOrderID} not found in this kitchen`, status: false });
    return null;
  }
  return o;
}

// ---- Routes ----
async function handle(req, res, url) {
  const q = url.searchParams, p = url.pathname, m = req.method;
  const seg = p.split('/').filter(Boolean).map(decodeURIComponent);
  const route = `${m} /${seg[0] || ''}`;

  // Admin routes: what the owner's phone, the POS or a customer would do.
  if (route === 'POST /_admin' && seg[1] === 'approve') {
    const pending = [...state.qrCodes].filter(([, v]) => !v.loginCode && Date.now() - v.createdAt < QR_TTL_MS);
    const code = q.get('code') || (pending.length ? pending[pending.length - 1][0] : null);
    const qr = code && state.qrCodes.get(code);
    if (!qr) return fail(res, 404, code ? `No QR code ${code}` : 'No pending QR code');
    const loginCode = q.get('loginCode') || state.kitchens[0].loginCode;
    if (!state.kitchens.some((k) => k.loginCode === loginCode)) return fail(res, 400, `Unknown login code ${loginCode}`);
    qr.loginCode = loginCode;
    return send(res, 200, { data: { code, loginCode }, message: 'QR code approved', status: true });
  }
  if (route === 'POST /_admin' && seg[1] === 'orders') {
    const kitchen = intParam(q, 'kitchen');
    const body = await readJson(req);
    const o = body ? shape(ORDER, { kitchen_ID: kitchen || state.kitchens[0].kitchenScreenID, ...body }, 'order') : copyOfSeedOrder(kitchen);
    return send(res, 201, { data: addOrder(o), message: 'Order added', status: true });
  }
  if (route === 'GET /_admin' && seg[1] === 'state') {
    const maps = (mp) => Object.fromEntries(mp);
    return send(res, 200, { ...state, tokens: [...state.tokens], qrCodes: maps(state.qrCodes),
      newOrders: maps(state.newOrders), screens: maps(state.screens), prints: maps(state.prints) });
  }

  // Endpoints sent without an Authorization header.
  if (route === 'POST /GetAuth') {
    const b = await readJson(req);
    const ok = b && state.auth.some((a) => a.userNameTKey === b.userNameTKey && a.passwordTKey === b.passwordTKey);
    if (!ok) return fail(res, 401, 'Wrong userNameTKey or passwordTKey');
    const token = crypto.randomBytes(24).toString('base64url');
    state.tokens.add(token);
    return send(res, 200, { token });
  }
  if (route === 'GET /GenerateQrCode') {
    const code = 'QR-' + crypto.randomBytes(5).toString('hex').toUpperCase();
    state.qrCodes.set(code, { createdAt: Date.now(), loginCode: null });
    return send(res, 200, { data: { code }, message: 'Scan this code from an approved device', status: true });
  }
  if (route === 'GET /ScanQrCode') {
    const code = q.get('code') || '';
    const wait = q.has('wait') ? 1000 * Number(q.get('wait')) : SCAN_WAIT_MS;
    const deadline = Date.now() + (Number.isFinite(wait) ? Math.max(0, Math.min(wait, 55000)) : 0);
    const check = () => {
      const qr = state.qrCodes.get(code);
      if (!qr || Date.now() - qr.createdAt > QR_TTL_MS) { state.qrCodes.delete(code); return fail(res, 404, 'Unknown or expired QR code'); }
      if (qr.loginCode) {
        state.qrCodes.delete(code); // one use only
        return send(res, 200, { data: { returned_LoginPwd: qr.loginCode }, message: 'QR code approved', status: true });
      }
      if (Date.now() >= deadline) return send(res, 200, { data: { returned_LoginPwd: null }, message: 'QR code not approved yet', status: false });
      const t = setTimeout(check, 250);
      res.once('close', () => clearTimeout(t));
    };
    return check();
  }

  // Everything else needs "Authorization: Bearer <token from GetAuth>".
  const known = ['KitchenLogin', 'CompleteOrder', 'KitchenScreenStatus', 'GetKitchenNewOrders', 'GetKitchenOrders',
    'CancelOrderNew', 'GetAccountByPasscode', 'HoldOrder', 'PrintOrder'];
  if (!known.includes(seg[0])) return fail(res, 404, `No route ${m} ${p}`);
  const token = bearer(req);
  if (!token) return fail(res, 401, 'Missing, unknown or ended bearer token');

  if (route === 'GET /KitchenLogin' && seg.length === 2) {
    const k = state.kitchens.find((x) => x.loginCode === seg[1]);
    if (!k) return send(res, 200, { data: null, message: 'Invalid kitchen login code', status: false });
    state.screens.set(k.kitchenScreenID, { active: true, dToken: q.get('DToken'), installationId: q.get('Installation_ID'), at: stamp() });
    return send(res, 200, { data: { businessID: k.businessID, kitchenScreenID: k.kitchenScreenID, personalID: k.personalID },
      message: 'Login successful', status: true });
  }
  if ((route === 'GET /GetKitchenOrders' || route === 'GET /GetKitchenNewOrders') && seg.length === 2) {
    const kitchenId = /^\d+$/.test(seg[1]) ? Number(seg[1]) : null;
    if (kitchenId === null || intParam(q, 'Personal_ID') === null) return fail(res, 400, 'kitchen id and Personal_ID must be integers');
    if (!kitchenById(kitchenId)) return send(res, 200, { data: null, message: `Unknown kitchen ${kitchenId}`, status: false });
    let list;
    if (seg[0] === 'GetKitchenOrders') list = state.orders.filter((o) => o.kitchen_ID === kitchenId);
    else {
      list = (state.newOrders.get(kitchenId) || []).map(orderById).filter(Boolean);
      state.newOrders.set(kitchenId, []);
    }
    return send(res, 200, { data: list, message: `${list.length} order(s)`, status: true });
  }
  if (route === 'PUT /CompleteOrder') {
    const b = await readJson(req);
    const o = findOrderFor(res, b); if (!o) return;
    if (b.MarkKitchenOrderSoldOut === true) {
      Object.assign(o, { kitchenOrder_Canceled: true, kitchenOrder_CanceledAtTime: stamp(), kitchenOrder_isCompleted: false, kitchenOrder_OnHold: false });
      return send(res, 200, { data: o, message: 'Order marked sold out', status: true });
    }
    if (typeof b.iSCompleted !== 'boolean') return fail(res, 400, 'iSCompleted (boolean) is required');
    if (b.iSCompleted) {
      if (o.kitchenOrder_Canceled) return send(res, 200, { data: o, message: 'Order was cancelled', status: false });
      Object.assign(o, { kitchenOrder_isCompleted: true, kitchenOrder_OnHold: false, kitchenOrder_HoldedAtTime: null,
        kitchenOrder_CompletedAtTime: stamp(), kitchenOrder_CompletedByPersonal_ID: b.EmployeePersonal_ID || 0 });
      return send(res, 200, { data: o, message: 'Order completed', status: true });
    }
    if (!o.kitchenOrder_isCompleted) return send(res, 200, { data: o, message: 'Order is not completed', status: false });
    Object.assign(o, { kitchenOrder_isCompleted: false, kitchenOrder_OnHold: false, kitchenOrder_CompletedAtTime: null, kitchenOrder_CompletedByPersonal_ID: 0 });
    return send(res, 200, { data: o, message: 'Order back in process', status: true });
  }
  if (route === 'PUT /HoldOrder') {
    const b = await readJson(req);
    const o = findOrderFor(res, b); if (!o) return;
    if (typeof b.iSHolded !== 'boolean') return fail(res, 400, 'iSHolded (boolean) is required');
    if (b.iSHolded && (o.kitchenOrder_isCompleted || o.kitchenOrder_Canceled)) return send(res, 200, { data: o, message: 'Order is already finished', status: false });
    Object.assign(o, { kitchenOrder_OnHold: b.iSHolded, kitchenOrder_HoldedAtTime: b.iSHolded ? stamp() : null });
    if (Number.isInteger(b.EmployeePersonal_ID)) o.kitchenOrder_LastRecivedPersonal_ID = b.EmployeePersonal_ID;
    return send(res, 200, { data: o, message: b.iSHolded ? 'Order on hold' : 'Order released from hold', status: true });
  }
  if (route === 'PUT /CancelOrderNew') {
    const b = await readJson(req);
    const o = findOrderFor(res, b); if (!o) return;
    const cancel = b.iSCanceled !== false;
    if (cancel) Object.assign(o, { kitchenOrder_Canceled: true, kitchenOrder_CanceledAtTime: stamp(), kitchenOrder_isCompleted: false,
      kitchenOrder_OnHold: false, kitchenOrder_CompletedAtTime: null, kitchenOrder_HoldedAtTime: null });
    else Object.assign(o, { kitchenOrder_Canceled: false, kitchenOrder_CanceledAtTime: '' });
    return send(res, 200, { data: o, message: cancel ? `Order cancelled (${b.reasonOfCancellation || 'no reason'})` : 'Cancel undone', status: true });
  }
  if (route === 'GET /GetAccountByPasscode') {
    const biz = intParam(q, 'Main_Buiness_ID'), screen = intParam(q, 'KicthenScreen_ID');
    if (biz === null || screen === null) return fail(res, 400, 'Main_Buiness_ID and KicthenScreen_ID must be integers');
    const st = state.staff.find((s) => s.passcode === q.get('Passcode') && s.businessID === biz);
    if (!st) return send(res, 200, { data: null, message: 'Invalid passcode', status: false });
    return send(res, 200, { data: st.account, message: `Welcome ${st.account.account_FName}`, status: true });
  }
  if (route === 'PUT /KitchenScreenStatus') {
    await readJson(req);
    const id = intParam(q, 'id');
    if (id === null || !kitchenById(id)) return send(res, 200, { data: null, message: `Unknown kitchen screen ${q.get('id')}`, status: false });
    state.tokens.delete(token);
    state.screens.set(id, { ...(state.screens.get(id) || {}), active: false, at: stamp() });
    return send(res, 200, { data: { kitchenScreenID: id, active: false }, message: 'Kitchen screen logged out', status: true });
  }
  if (route === 'POST /PrintOrder') {
    const b = await readJson(req);
    if (!b || !Number.isInteger(b.kitchen_ID) || !Number.isInteger(b.orderNumber)) return send(res, 400, { message: 'kitchen_ID and orderNumber (int) are required', printed: false, status: false });
    const o = state.orders.find((x) => x.kitchen_ID === b.kitchen_ID && x.kitchenOrder_OrderNumber === String(b.orderNumber));
    if (!o) return send(res, 200, { message: `Order ${b.orderNumber} not found`, printed: false, status: false });
    if (b.print !== true) return send(res, 200, { message: 'Print not requested', printed: false, status: true });
    state.prints.set(o.kitchenOrderID, (state.prints.get(o.kitchenOrderID) || 0) + 1);
    return send(res, 200, { message: `Order ${b.orderNumber} sent to the printer`, printed: true, status: true });
  }
  return fail(res, 405, `Method ${m} not allowed on ${p}`);
}

const server = http.createServer((req, res) => {
  const url = new URL(req.url, `http://127.0.0.1:${PORT}`);
  res.on('finish', () => console.log(`${req.method} ${url.pathname} -> ${res.statusCode}`));
  handle(req, res, url).catch((e) => { if (!res.headersSent) fail(res, 400, e.message); });
});
server.listen(PORT, '127.0.0.1', () => console.log(`backend stand-in listening on http://127.0.0.1:${server.address().port}/`));
