#!/usr/bin/env python3
"""Stand-in for the app's web service (the servizi-new endpoints that galvetec/bll/BLL.java calls).

Why: the real service, on www.farmservice.example and on the host of Const.SERVICE_ROOT, can't be
reached here. This small HTTPS server answers every endpoint BLL calls, computing each answer from
data.json by the query's parameters, and serves placeholder PNGs for the image URLs the data names.
It is started by scripts/standin.sh (start|stop DIR); the JVM reaches it through a hosts file.

    python3 standin.py --cert CERT.pem --key KEY.pem [--host 127.0.0.1] [--port 443] [--data data.json] [-v]
"""
import argparse
import hashlib
import json
import math
import os
import signal
import ssl
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PAGE_SIZE = 20  # Const.MAX_RESULTS
IMAGES = "/standin-images/"
SUMMARY = ("IDAzienda", "TipoAzienda", "Denominazione", "Indirizzo", "Luogo", "Thumb", "lat", "long", "chef")
SALES_POINT_ROW = {"ID": "IDPuntoVendita", "Denominazione": "Nome", "Indirizzo": "Indirizzo", "Luogo": "Luogo"}


def load(path):
    with open(path, encoding="utf-8") as f:
        data = json.load(f)
    images = set()

    def walk(value):
        if isinstance(value, dict):
            for v in value.values():
                walk(v)
        elif isinstance(value, list):
            for v in value:
                walk(v)
        elif isinstance(value, str) and IMAGES in value:
            images.add(urlsplit(value).path[len(IMAGES):])
    walk(data)
    data["images"] = images
    return data


def png(name, size=64):
    """A solid square in a colour taken from the name, so that different images look different."""
    h = hashlib.md5(name.encode()).digest()
    rgb = bytes(60 + b % 160 for b in h[:3])
    raw = b"".join(b"\0" + rgb * size for _ in range(size))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 2 * 6371.0 * math.asin(math.sqrt(a))


def arg(q, name):
    return q.get(name, [""])[0].strip()


def page(items, q):
    p = arg(q, "pag")
    p = int(p) if p.lstrip("-").isdigit() else 1
    return items[(p - 1) * PAGE_SIZE: p * PAGE_SIZE] if p >= 1 else []


def near(items, q, lon_key):
    """Items within Distanza km of Lat/Lon, nearest first; [] when a value is missing or not a number."""
    try:
        lat, lon, dist = float(arg(q, "Lat")), float(arg(q, "Lon")), float(arg(q, "Distanza"))
    except ValueError:
        return []
    found = [(km(lat, lon, float(i["lat"]), float(i[lon_key])), n, i) for n, i in enumerate(items)]
    return [i for d, n, i in sorted(found, key=lambda t: t[:2]) if d <= dist]


def of_type(items, q):
    """TipoAzienda 1..5 keeps that type; absent or 0 (Tipo_Risultati.NULL) keeps all."""
    t = arg(q, "TipoAzienda")
    if t in ("", "0"):
        return items
    return [i for i in items if str(i["TipoAzienda"]) == t]


def categories(value):
    return {c.strip() for c in value.split(",") if c.strip()}


def summary(az):
    return {k: az.get(k, "") for k in SUMMARY}


class Service:
    def __init__(self, data):
        self.d = data
        self.regions = data["regioni"]

    # companies
    def anagrafiche(self, q):
        items = of_type(self.d["aziende"], q)
        for param, key in (("IDRegione", "IDRegione"), ("IDProvincia", "IDProvincia"), ("IDLocalita", "IDLocalita")):
            if arg(q, param):
                items = [i for i in items if i[key] == arg(q, param)]
        text = arg(q, "Search").lower()
        if text:
            items = [i for i in items if text in i["Denominazione"].lower()]
        return [summary(i) for i in page(items, q)]

    def intornoame(self, q):
        return [summary(i) for i in near(of_type(self.d["aziende"], q), q, "long")]

    def top100(self, q):
        groups = []
        for t in range(1, 6):
            chosen = [summary(i) for i in self.d["aziende"] if i["TipoAzienda"] == t and i.get("evidenza")]
            groups.append({"TipoAzienda": t, "aziende": chosen})
        return groups

    def dettaglio(self, q):
        found = [i for i in self.d["aziende"]
                 if str(i["IDAzienda"]) == arg(q, "IDAzienda") and str(i["TipoAzienda"]) == arg(q, "TipoAzienda")]
        out = []
        for az in found:
            az = dict(az)
            if az["TipoAzienda"] in (1, 2):
                az["PuntiVendita"] = [{k: pv[v] for k, v in SALES_POINT_ROW.items()}
                                      for pv in self.d["puntivendita"] if pv["IDAzienda"] == az["IDAzienda"]]
            out.append(az)
        return out

    def dettagliopuntovendita(self, q):
        return [pv for pv in self.d["puntivendita"] if pv["IDPuntoVendita"] == arg(q, "IDPuntoVendita")]

    # events
    def listaeventi(self, q):
        return [{k: e[k] for k in ("idevento", "titolo", "descrizione", "relatori", "luogo", "data", "thumb")}
                for e in page(self.d["eventi"], q)]

    def dettaglioevento(self, q):
        return [e for e in self.d["eventi"] if str(e["idevento"]) == arg(q, "idevento")]

    # points of interest
    def poi_row(self, p, *keys):
        row = dict(p, nomeregione=self.regions.get(p["idregione"], ""), regione=self.regions.get(p["idregione"], ""))
        return {k: row[k] for k in keys} if keys else row

    def listatopoi(self, q):
        cats = categories(arg(q, "POICat"))
        return [self.poi_row(p, "idpoi", "idcategoria", "idregione", "titolo", "descrizione", "nomeregione", "thumb",
                             "lat", "lng", "porta_santa")
                for p in self.d["poi"] if not cats or str(p["idcategoria"]) in cats]

    def pointornoame(self, q):
        cats = categories(arg(q, "idcategoria"))
        chosen = [p for p in self.d["poi"] if not cats or str(p["idcategoria"]) in cats]
        return [{"idpoi": p["idpoi"], "idcategoria": p["idcategoria"], "titolo": p["titolo"], "lat": p["lat"], "long": p["lng"]}
                for p in near(chosen, q, "lng")]

    def dettagliopoi(self, q):
        return [self.poi_row(p) for p in self.d["poi"] if str(p["idpoi"]) == arg(q, "idpoi")]

    def listacamminireligiosi(self, q):
        return [{k: c[k] for k in ("id", "titolo", "descrizione", "thumb")} for c in self.d["cammini"]]

    def camminoreligioso(self, q):
        poi = {p["idpoi"]: p for p in self.d["poi"]}
        return [dict(c, tappe=[self.poi_row(poi[t], "idpoi", "titolo", "descrizione", "thumb", "nomeregione", "idregione",
                                            "lat", "lng", "porta_santa") for t in c["tappe"] if t in poi])
                for c in self.d["cammini"] if str(c["id"]) == arg(q, "id")]

    # recipes and typical products
    def by_region(self, items, q, *keys):
        reg = arg(q, "IDRegione")
        return [{k: i[k] for k in keys} for i in items if not reg or i["idregione"] == reg]

    def listaricette(self, q):
        return self.by_region(self.d["ricette"], q, "id", "titolo", "thumb", "descrizione")

    def dettaglioricetta(self, q):
        return [dict(r, nomeregione=self.regions.get(r["idregione"], "")) for r in self.d["ricette"] if str(r["id"]) == arg(q, "id")]

    def prodottitipici(self, q):
        return self.by_region(self.d["prodottitipici"], q, "id", "titolo", "thumb", "descrizione")

    def dettaglioprodotto(self, q):
        return [p for p in self.d["prodottitipici"] if str(p["id"]) == arg(q, "id")]


ENDPOINTS = {"srv-anagrafiche.php": "anagrafiche", "srv-intornoame.php": "intornoame", "srv-dettaglio.php": "dettaglio",
             "top100": "top100", "dettagliopuntovendita": "dettagliopuntovendita", "listaeventi": "listaeventi",
             "dettaglioevento": "dettaglioevento", "listatopoi": "listatopoi", "pointornoame": "pointornoame",
             "dettagliopoi": "dettagliopoi", "listacamminireligiosi": "listacamminireligiosi",
             "camminoreligioso": "camminoreligioso", "listaricette": "listaricette", "dettaglioricetta": "dettaglioricetta",
             "prodottitipici": "prodottitipici", "dettaglioprodotto": "dettaglioprodotto"}


class Handler(BaseHTTPRequestHandler):
    service = None
    verbose = False

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith(IMAGES):
            name = url.path[len(IMAGES):]
            if name in self.service.d["images"]:
                return self.answer(200, "image/png", png(name))
            return self.answer(404, "text/plain", b"not found\n")
        endpoint = [s for s in url.path.split("/") if s][-1:] or [""]
        method = ENDPOINTS.get(endpoint[0])
        if method is None:
            return self.answer(404, "text/plain", b"not found\n")
        result = getattr(self.service, method)(parse_qs(url.query))
        body = json.dumps(result, ensure_ascii=False).encode("utf-8")
        self.answer(200, "application/json; charset=utf-8", body)

    def answer(self, code, kind, body):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        if self.verbose:
            sys.stderr.write("standin: %s\n" % (fmt % args))


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, client_address):
        if Handler.verbose:  # failed handshakes and dropped connections stay quiet otherwise
            super().handle_error(request, client_address)


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    ap = argparse.ArgumentParser(description="Stand-in HTTPS web service for the app")
    ap.add_argument("--cert", required=True)
    ap.add_argument("--key", required=True)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=443)
    ap.add_argument("--data", default=os.path.join(here, "data.json"))
    ap.add_argument("-v", "--verbose", action="store_true")
    a = ap.parse_args()

    Handler.service = Service(load(a.data))
    Handler.verbose = a.verbose
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(a.cert, a.key)
    httpd = Server((a.host, a.port), Handler)
    # The handshake runs in the request's thread, so a silent client can't hold up the others.
    httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True, do_handshake_on_connect=False)
    signal.signal(signal.SIGTERM, lambda *_: threading.Thread(target=httpd.shutdown).start())
    signal.signal(signal.SIGINT, lambda *_: threading.Thread(target=httpd.shutdown).start())
    sys.stderr.write("standin: listening on https://%s:%d\n" % (a.host, a.port))
    sys.stderr.flush()
    httpd.serve_forever()
    httpd.server_close()
    sys.stderr.write("standin: stopped\n")


if __name__ == "__main__":
    main()
