#!/usr/bin/env bash
# Starts or stops the stand-in web service (stubs/server/standin.py) on https://127.0.0.1:443.
#   bash scripts/standin.sh start DIR   makes DIR/standin.p12 (key pair for both service hosts, password
#                                       "standin"), DIR/cert.pem, DIR/key.pem and DIR/hosts if missing,
#                                       starts the server (pid in DIR/standin.pid, log in DIR/standin.log)
#                                       and waits until it answers.
#   bash scripts/standin.sh stop DIR    stops the server started with that DIR.
# The JVM then runs with -Djdk.net.hosts.file=DIR/hosts -Djavax.net.ssl.trustStore=DIR/standin.p12
# -Djavax.net.ssl.trustStorePassword=standin.
set -euo pipefail

ROOT="$(cd "$(dirname "$0")/.." && pwd)"
HOSTS=(www.farmservice.example www.farmnetwork.example)
CMD="${1:-}"
DIR="${2:-}"
if [ -z "$CMD" ] || [ -z "$DIR" ]; then
    echo "usage: $0 start|stop DIR" >&2
    exit 2
fi
mkdir -p "$DIR"
DIR="$(cd "$DIR" && pwd)"
PIDFILE="$DIR/standin.pid"

running() {
    [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null
}

answers() {
    python3 - "$DIR/cert.pem" "${HOSTS[0]}" <<'EOF'
import socket, ssl, sys
# Checks the certificate for the service host too, as the app's HTTPS client will.
ctx = ssl.create_default_context(cafile=sys.argv[1])
s = ctx.wrap_socket(socket.create_connection(("127.0.0.1", 443), 2), server_hostname=sys.argv[2])
s.sendall(b"GET /wp-content/themes/farmtheme/servizi-new/top100/ HTTP/1.0\r\nHost: %s\r\n\r\n" % sys.argv[2].encode())
sys.exit(0 if s.recv(64).split(b"\r\n")[0].split()[1:2] == [b"200"] else 1)
EOF
}

case "$CMD" in
start)
    if running; then
        echo "standin already running (pid $(cat "$PIDFILE"))"
        exit 0
    fi
    if [ ! -f "$DIR/standin.p12" ]; then
        rm -f "$DIR/cert.pem" "$DIR/key.pem"
        keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
            -ext "SAN=dns:${HOSTS[0]},dns:${HOSTS[1]}" -storetype PKCS12 \
            -storepass standin -keypass standin -keystore "$DIR/standin.p12" \
            -dname "CN=${HOSTS[0]}, OU=standin, O=standin, C=IT" >/dev/null 2>&1
    fi
    if [ ! -f "$DIR/cert.pem" ] || [ ! -f "$DIR/key.pem" ]; then
        openssl pkcs12 -in "$DIR/standin.p12" -passin pass:standin -nokeys -clcerts -out "$DIR/cert.pem"
        openssl pkcs12 -in "$DIR/standin.p12" -passin pass:standin -nocerts -nodes -out "$DIR/key.pem"
    fi
    printf '127.0.0.1 %s\n' "${HOSTS[@]}" > "$DIR/hosts"
    python3 "$ROOT/stubs/server/standin.py" --cert "$DIR/cert.pem" --key "$DIR/key.pem" \
        </dev/null >"$DIR/standin.log" 2>&1 &
    echo $! > "$PIDFILE"
    for _ in $(seq 1 50); do
        if answers 2>/dev/null; then
            echo "standin running (pid $(cat "$PIDFILE"))"
            exit 0
        fi
        if ! running; then
            break
        fi
        sleep 0.2
    done
    echo "standin did not start; see $DIR/standin.log:" >&2
    cat "$DIR/standin.log" >&2
    if running; then kill "$(cat "$PIDFILE")"; fi
    rm -f "$PIDFILE"
    exit 1
    ;;
stop)
    if running; then
        PID="$(cat "$PIDFILE")"
        kill "$PID"
        for _ in $(seq 1 50); do
            kill -0 "$PID" 2>/dev/null || break
            sleep 0.1
        done
        echo "standin stopped"
    fi
    rm -f "$PIDFILE"
    ;;
*)
    echo "usage: $0 start|stop DIR" >&2
    exit 2
    ;;
esac
