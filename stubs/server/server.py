#!/usr/bin/env python3
"""Stand-in for the app's REST API server, which can't be reached from here.

Python 3 standard library only. Listens on 127.0.0.1 and answers under /api/v1/ the end points
the app calls, plus login, keeping users, tokens, bookmarks, points, short links, vouchers and
notifications in memory (lost on exit). Stories, categories, ads, vouchers and FAQs come from
seed.json beside this file; every /images/ path serves placeholder.png.

    python3 stubs/server/server.py --port 8080      (--port 0 picks a free port)

--side-menu-adtype 2 makes the ad config ask for the Google side-menu ad instead of the seed's images.

The first stdout line is the port. Point the app at it with the system property
rallarix.api.base_url=http://127.0.0.1:PORT/api/v1/
"""
import argparse
import json
import os
import re
import secrets
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
    SEED = json.load(f)
with open(os.path.join(HERE, "placeholder.png"), "rb") as f:
    PNG = f.read()
RULES = SEED["rules"]
CATEGORIES = {c["category_id"]: c["category_name"] for c in SEED["categories"]}
NEWS = sorted(SEED["news"], key=lambda n: -n["datetime"])
NEWS_BY_ID = {n["news_id"]: n for n in NEWS}
ADS = {a["ad_id"]: a for a in SEED["interstitial_ads"] + SEED["side_menu_ads"]}
VOUCHERS = {v["voucher_id"]: v for v in SEED["vouchers"]}
SETTINGS = ("is_lock_screen_enabled", "is_notification_enabled", "is_read_offline_enabled",
            "is_night_mode_enabled", "is_hd_media_enabled")
USER_KEYS = ("user_id", "email", "full_name", "is_social", "category_ids", "points", "referral_code",
             "profile_image", "is_merge") + SETTINGS


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


class State:
    """Everything the server holds; one lock serialises the requests."""

    def __init__(self):
        self.lock = threading.Lock()
        self.users = {}          # user_id -> user dict (UserModel keys + private ones)
        self.tokens = {}         # token -> user_id
        self.notifications = []  # dicts with user_id
        self.links = []          # short links, dicts with user_id
        self.ad_hits = {}        # (ad_id, view_type) -> count
        self.trending = {}       # news_id -> count
        self.next_id = 1

    def new_id(self):
        self.next_id += 1
        return self.next_id


S = State()


def now():
    return int(time.time())


def as_int(params, key, default=None):
    value = params.get(key, "")
    if value == "" and default is not None:
        return default
    try:
        return int(value)
    except ValueError:
        raise ApiError(422, f"{key} must be a number")


def page(items, params, default_limit=10):
    start = max(as_int(params, "start", 0), 0)
    limit = max(as_int(params, "limit", default_limit), 1)
    return items[start:start + limit], 1 if start + limit >= len(items) else 0


def id_list(text):
    return {int(x) for x in text.split(",") if x.strip().isdigit()}


def unread(user):
    return sum(1 for n in S.notifications if user and n["user_id"] == user["user_id"] and not n["is_read"])


def notify(user, kind, title, description, redirection_id=0, image=""):
    S.notifications.append({"notification_id": S.new_id(), "user_id": user["user_id"], "title": title,
                            "description": description, "notification_type": kind, "is_read": 0,
                            "redirection_id": redirection_id, "image": image, "datetime": now()})


def level(user):
    index = max(i for i, (floor, _) in enumerate(RULES["levels"]) if user["earned"] >= floor)
    return index + 1, RULES["levels"][index][1]


def add_points(user, points, description, kind=None):
    before = user["points"]
    user["points"] += points
    if points > 0:
        user["earned"] += points
        if kind:
            user[kind] = user.get(kind, 0) + points
    else:
        user["redeemed"] -= points
    user["history"].append({"transaction_id": S.new_id(), "datetime": now(), "description": description,
                            "earned_points": points})
    goal = RULES["eligibility_points"]
    if before < goal <= user["points"]:
        notify(user, "short_url_eligibility", "Short links unlocked",
               f"You have {user['points']} points: create your own short links to stories.")


def user_json(user, exist):
    out = {k: user[k] for k in USER_KEYS}
    out["is_user_exist"] = exist
    return out


def points_json(user):
    if user is None:
        return {"current_points": 0, "eligibility_points": RULES["eligibility_points"], "redeemed_points_share": 0,
                "referral_points_share": 0, "is_personalised": 0, "referal_code": ""}
    return {"current_points": user["points"], "eligibility_points": RULES["eligibility_points"],
            "redeemed_points_share": user["redeemed"], "referral_points_share": user.get("referral", 0),
            "is_personalised": user["is_social"], "referal_code": user["referral_code"]}


def news_json(n, user, origin):
    image = f"{origin}/images/news-{n['news_id']}.png"
    media = {2: f"{origin}/media/news-{n['news_id']}.mp4", 3: f"{origin}/media/news-{n['news_id']}.mp3"}
    link = f"https://news.example/story/{n['news_id']}"
    short = next((l["insight_url"] for l in S.links if user and l["user_id"] == user["user_id"]
                  and l["news_id"] == n["news_id"]), "")
    # The app tells a story from an ad by its empty image_url; a story's picture is its media.
    return dict(n, image_url="", resize_media=image, media=media.get(n["media_type"], image),
                article_source_link=link, source_url=link, shorten_url=short, is_ad=0, ad_id=0,
                is_bookmarked=1 if user and n["news_id"] in user["bookmarks"] else 0)


def ad_config(origin):
    ads = [dict(a, is_ad=1, media_type=1, news_id=0, image_url=f"{origin}/images/ad-{a['ad_id']}.png")
           for a in SEED["interstitial_ads"]]
    side = [dict(a, image_url=f"{origin}/images/ad-{a['ad_id']}.png") for a in SEED["side_menu_ads"]]
    return dict(SEED["ad_settings"], interstial_ads=ads, side_menu_bottombar_ads=side)


def find_news(params, key="news_id"):
    news = NEWS_BY_ID.get(as_int(params, key))
    if news is None:
        raise ApiError(404, "News not found")
    return news


ROUTES = {}


def route(name, auth=False):
    def register(fn):
        ROUTES[name] = (fn, auth)
        return fn
    return register


@route("login")
def login(p, user, origin):
    email = p.get("email", "").strip().lower()
    device = p.get("unique_device_id") or p.get("device_id")
    if email:
        key, name = "email:" + email, p.get("full_name", "").strip()
    elif device:
        key, name = "device:" + device, "Guest"
    else:
        raise ApiError(422, "Send email and full_name, or device_id, device_type and unique_device_id")
    user = next((u for u in S.users.values() if u["key"] == key), None)
    exist = 1 if user else 0
    if user is None:
        if email and not name:
            raise ApiError(422, "full_name is required")
        user = {"user_id": S.new_id(), "key": key, "email": email, "full_name": name, "is_social": 1 if email else 0,
                "category_ids": "", "points": 0, "earned": 0, "redeemed": 0, "referral_code": "",
                "profile_image": "", "is_merge": 0, "bookmarks": set(), "history": [], "read": set(),
                "device_type": p.get("device_type", ""), **{k: 1 if k == "is_notification_enabled" else 0
                                                             for k in SETTINGS}}
        while not user["referral_code"] or any(u["referral_code"] == user["referral_code"] for u in S.users.values()):
            user["referral_code"] = secrets.token_hex(3).upper()
        S.users[user["user_id"]] = user
        guest = next((u for u in S.users.values() if email and device and u["key"] == "device:" + device), None)
        if guest:
            user.update(points=guest["points"], earned=guest["earned"], category_ids=guest["category_ids"],
                        bookmarks=set(guest["bookmarks"]), is_merge=1)
        referrer = next((u for u in S.users.values() if u is not user
                         and u["referral_code"] == p.get("referral_code", "").strip().upper()), None)
        if referrer:
            add_points(referrer, RULES["referral_points"], f"Referral: {name} joined", "referral")
            notify(referrer, "points", "Referral bonus", f"{name} joined with your code: +{RULES['referral_points']} points.")
        if email:
            notify(user, "category", "Pick your topics", "Choose the categories you want in your feed.")
        else:
            notify(user, "registration", "Sign in to earn points", "Sign in with your email to collect points for reading.")
        notify(user, "news_publish", NEWS[0]["title"], NEWS[0]["description"], NEWS[0]["news_id"],
               f"{origin}/images/news-{NEWS[0]['news_id']}.png")
    token = secrets.token_hex(20)
    S.tokens[token] = user["user_id"]
    out = user_json(user, exist)
    out["auth"] = {"token": token, "type": "Bearer"}
    return {"message": "Welcome back" if exist else "Account created", "user": out}


@route("logout", auth=True)
def logout(p, user, origin):
    S.tokens.pop(p["_token"])
    return {"message": "Logged out"}


@route("news-list")
def news_list(p, user, origin):
    if p.get("news_id"):
        items = [n for n in NEWS if str(n["news_id"]) == p["news_id"]]
    elif p.get("is_bookmarked") == "1":
        items = [n for n in NEWS if user and n["news_id"] in user["bookmarks"]]
    else:
        cats = id_list(p.get("category_ids") or (user or {}).get("category_ids", ""))
        keyword = p.get("keyword", "").strip().lower()
        items = [n for n in NEWS if (not cats or n["category_id"] in cats)
                 and keyword in (n["title"] + " " + n["description"]).lower()]
    items, is_last = page(items, p)
    return {"is_last": is_last, "news_list": [news_json(n, user, origin) for n in items],
            "get_points": points_json(user), "ad_config": ad_config(origin), "notification_count": unread(user)}


@route("search-list")
def search_list(p, user, origin):
    cats = id_list(p.get("category_ids", ""))
    mine = id_list((user or {}).get("category_ids", ""))
    keyword = p.get("keyword", "").strip().lower()
    items = [n for n in NEWS if (not cats or n["category_id"] in cats)
             and keyword in (n["title"] + " " + n["description"]).lower()]
    items, is_last = page(items, p)
    return {"is_last": is_last, "search_list": [
        {"news_id": n["news_id"], "title": n["title"], "description": n["description"],
         "category_id": n["category_id"], "category_name": CATEGORIES[n["category_id"]],
         "is_selected": 1 if not mine or n["category_id"] in mine else 0} for n in items]}


@route("get-category-list")
def category_list(p, user, origin):
    mine = id_list((user or {}).get("category_ids", ""))
    items, is_last = page(sorted(CATEGORIES.items()), p)
    return {"is_last": is_last, "category_list": [
        {"category_id": cid, "category_name": name, "is_selected": 1 if not mine or cid in mine else 0}
        for cid, name in items]}


@route("select-category", auth=True)
def select_category(p, user, origin):
    ids = id_list(p.get("category_ids", ""))
    if not ids:
        raise ApiError(422, "Select at least one category")
    if not ids <= CATEGORIES.keys():
        raise ApiError(422, "Unknown category")
    user["category_ids"] = ",".join(str(i) for i in sorted(ids))
    return {"message": "Categories saved", "category_ids": user["category_ids"]}


@route("user-points", auth=True)
def user_points(p, user, origin):
    return {"current_points": user["points"], "notification_count": unread(user)}


@route("makebookmark", auth=True)
def bookmark(p, user, origin):
    news = find_news(p)
    if p.get("is_bookmarked") == "1":
        user["bookmarks"].add(news["news_id"])
        return {"message": "Bookmarked"}
    user["bookmarks"].discard(news["news_id"])
    return {"message": "Bookmark removed"}


@route("trending-post")
def trending_post(p, user, origin):
    news = find_news(p)
    S.trending[news["news_id"]] = S.trending.get(news["news_id"], 0) + 1
    for link in S.links:
        if link["news_id"] == news["news_id"] and (not user or link["user_id"] != user["user_id"]):
            link["clicks"] += 1
    return {"message": "Counted", "news_id": news["news_id"], "trending_count": S.trending[news["news_id"]]}


@route("news-read", auth=True)
def news_read(p, user, origin):
    news = find_news(p)
    if p.get("user_id") not in (None, str(user["user_id"])):
        raise ApiError(403, "user_id does not match the token")
    earned = 0
    if news["news_id"] not in user["read"]:
        user["read"].add(news["news_id"])
        for link in S.links:
            if link["news_id"] == news["news_id"] and link["user_id"] != user["user_id"]:
                link["views"] += 1
        if user["is_social"]:
            earned = RULES["read_points"]
            add_points(user, earned, f"Read: {news['title']}")
    return {"message": "Read counted", "earned_points": earned, "current_points": user["points"]}


@route("ad-hits-count")
def ad_hits(p, user, origin):
    ad_id = as_int(p, "ad_id")
    if ad_id not in ADS:
        raise ApiError(404, "Ad not found")
    view_type = "v" if p.get("view_type") == "v" else "c"
    S.ad_hits[ad_id, view_type] = S.ad_hits.get((ad_id, view_type), 0) + 1
    return {"message": "Counted", "ad_id": ad_id, "clicks": S.ad_hits.get((ad_id, "c"), 0),
            "views": S.ad_hits.get((ad_id, "v"), 0)}


@route("create-short-url", auth=True)
def short_url(p, user, origin):
    news = find_news(p)
    if user["points"] < RULES["eligibility_points"]:
        raise ApiError(403, f"You need {RULES['eligibility_points']} points to create a short link")
    slashtag = p.get("slashtag", "").strip()
    if not re.fullmatch(r"[A-Za-z0-9_-]{1,50}", slashtag):
        raise ApiError(422, "Use letters, digits, - or _ in the short link")
    url = "https://cutt.ly/" + slashtag
    if any(l["insight_url"] == url for l in S.links):
        raise ApiError(422, "This short link is already in use")
    S.links = [l for l in S.links if not (l["user_id"] == user["user_id"] and l["news_id"] == news["news_id"])]
    S.links.append({"id": S.new_id(), "user_id": user["user_id"], "news_id": news["news_id"],
                    "insight_url": url, "datetime": now(), "clicks": 0, "views": 0})
    return {"message": "Short link created", "url": url}


@route("url-insight", auth=True)
def url_insight(p, user, origin):
    mine = [l for l in reversed(S.links) if l["user_id"] == user["user_id"]]
    items, is_last = page(mine, p)
    return {"is_last": is_last, "url_insights": [
        {k: l[k] for k in ("id", "insight_url", "datetime", "clicks", "views")} for l in items]}


@route("reward-claim", auth=True)
def reward_claim(p, user, origin):
    items, is_last = page(sorted(VOUCHERS.values(), key=lambda v: v["points"]), p)
    number, name = level(user)
    return {"message": "Vouchers", "is_last": is_last, "total_points": user["points"], "level": number,
            "level_name": name, "voucher_list": [
                dict(v, voucher_image=f"{origin}/images/voucher-{v['voucher_id']}.png",
                     url=f"https://shop.example/vouchers/{v['voucher_id']}") for v in items]}


@route("redeem-voucher", auth=True)
def redeem_voucher(p, user, origin):
    voucher = VOUCHERS.get(as_int(p, "voucher_id"))
    if voucher is None:
        raise ApiError(404, "Voucher not found")
    if p.get("points") not in (None, "", str(voucher["points"])):
        raise ApiError(422, "points do not match this voucher")
    if user["points"] < voucher["points"]:
        raise ApiError(422, f"You need {voucher['points']} points for this voucher; you have {user['points']}")
    code = "RX-" + secrets.token_hex(4).upper()
    add_points(user, -voucher["points"], f"Redeemed {voucher['voucher_name']}")
    notify(user, "voucher_redeem", "Voucher redeemed", f"Your {voucher['voucher_name']} code is {code}.")
    return {"message": "Voucher redeemed", "code": code, "total_points": user["points"]}


@route("transaction-history", auth=True)
def history(p, user, origin):
    items, is_last = page(user["history"][::-1], p)
    return {"is_last": is_last, "transaction_history": items, "total_points": user["points"],
            "level_name": level(user)[1]}


def my_notifications(user):
    return [n for n in reversed(S.notifications) if n["user_id"] == user["user_id"]]


@route("get-notification", auth=True)
def notifications(p, user, origin):
    items, is_last = page(my_notifications(user), p)
    return {"is_last": is_last, "notification_count": unread(user), "notifications": [
        {k: v for k, v in n.items() if k not in ("user_id", "datetime")} for n in items]}


def find_notification(user, notification_id):
    found = next((n for n in my_notifications(user) if str(n["notification_id"]) == notification_id), None)
    if found is None:
        raise ApiError(404, "Notification not found")
    return found


@route("read-notification", auth=True)
def read_notification(p, user, origin):
    find_notification(user, p.get("notification_id", ""))["is_read"] = 1
    return {"message": "Marked as read", "notification_count": unread(user)}


@route("notification/remove", auth=True)
def remove_notification(p, user, origin):
    S.notifications.remove(find_notification(user, p.get("path_id", "")))
    return {"message": "Notification removed", "notification_count": unread(user)}


@route("clear-notification", auth=True)
def clear_notifications(p, user, origin):
    S.notifications = [n for n in S.notifications if n["user_id"] != user["user_id"]]
    return {"message": "Notifications cleared", "notification_count": 0}


@route("update-settings", auth=True)
def update_settings(p, user, origin):
    for key in SETTINGS:
        if key in p:
            if p[key] not in ("0", "1"):
                raise ApiError(422, f"{key} must be 0 or 1")
            user[key] = int(p[key])
    return {"message": "Settings saved", "user": user_json(user, 1)}


@route("store-fcm-token", auth=True)
def store_fcm_token(p, user, origin):
    if not p.get("fcm_token"):
        raise ApiError(422, "fcm_token is required")
    user.update(fcm_token=p["fcm_token"], device_id=p.get("device_id", ""), app_version=p.get("version", ""),
                device_type=p.get("device_type", user.get("device_type", "")))
    return {"message": "Token stored"}


@route("screen-sharing-msg", auth=True)
def sharing_msg(p, user, origin):
    return {"screen_sharing_msg": f"I read the news and collect rewards for it. Join with my referral code "
                                  f"{user['referral_code']} when you sign in."}


@route("cms")
def cms(p, user, origin):
    return dict(SEED["cms"], terms_and_conditions=f"{origin}/pages/terms", privacy_policy=f"{origin}/pages/privacy",
                ad_image=f"{origin}/images/cms-ad.png", copyright_year=time.strftime("%Y"))


@route("faq")
def faq(p, user, origin):
    # A page holds at most 10 FAQs.
    items, is_last = page(SEED["faqs"], dict(p, limit=str(min(as_int(p, "limit", 10), 10))))
    return {"is_last": is_last, "faqs_list": items}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer()

    def send(self, status, body, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def answer(self):
        url = urlsplit(self.path)
        if url.path.startswith("/images/"):
            return self.send(200, PNG, "image/png")
        if url.path.startswith("/pages/") and url.path[7:] in SEED["pages"]:
            return self.send(200, SEED["pages"][url.path[7:]].encode(), "text/html; charset=utf-8")
        name = url.path[len("/api/v1/"):] if url.path.startswith("/api/v1/") else None
        params = dict(parse_qsl(url.query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            params.update(parse_qsl(self.rfile.read(length).decode(), keep_blank_values=True))
        if name and name.startswith("notification/remove/"):
            name, params["path_id"] = "notification/remove", name[len("notification/remove/"):]
        if name not in ROUTES:
            return self.send(404, {"message": "Not found"})
        fn, auth = ROUTES[name]
        token = self.headers.get("Authorization", "").partition(" ")[2].strip()
        origin = "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1])
        with S.lock:
            user = S.users.get(S.tokens.get(token))
            try:
                if auth and user is None:
                    raise ApiError(401, "Unauthenticated: sign in again")
                params["_token"] = token
                self.send(200, fn(params, user, origin))
            except ApiError as e:
                self.send(e.status, {"message": str(e)})


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080, help="port on 127.0.0.1; 0 picks a free one")
    parser.add_argument("--side-menu-adtype", type=int, choices=(1, 2), help="1 admin images, 2 Google ad (else seed.json)")
    args = parser.parse_args()
    if args.side_menu_adtype:
        SEED["ad_settings"]["side_menu_bottombar_adtype"] = args.side_menu_adtype
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
